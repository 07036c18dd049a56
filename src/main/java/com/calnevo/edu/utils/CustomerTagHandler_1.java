/*
 * Turns font tags into spans: an opening tag pushes its start offset and attributes, and the
 * matching close pops them and spans the text between, so nested fonts pair innermost first.
 */
package com.calnevo.edu.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Handles font tags with their color and size attributes; size is taken in sp.
 */
public class CustomerTagHandler_1 implements HtmlParser.TagHandler {
    // Start offset, color and size of each font tag still open.
    private final Deque<Object[]> openFonts = new ArrayDeque<>();

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (!"font".equalsIgnoreCase(tag)) {
            // False leaves any other tag for other handling.
            return false;
        }
        if (opening) {
            openFonts.push(new Object[]{output.length(), attributes.getValue("color"), attributes.getValue("size")});
            return true;
        }
        // A close with no open font is consumed with no span.
        if (openFonts.isEmpty()) {
            return true;
        }
        Object[] font = openFonts.pop();
        int start = (Integer) font[0];
        // E.g. "x<font color='#FF0000'>ab</font>" opens at 1 and closes at 3, so the color covers
        // "ab".
        int end = output.length();
        if (font[1] != null) {
            output.setSpan(new ForegroundColorSpan(Color.parseColor((String) font[1])), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (font[2] != null) {
            output.setSpan(new AbsoluteSizeSpan(NumberUtils.strToInt((String) font[2]), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return true;
    }
}
