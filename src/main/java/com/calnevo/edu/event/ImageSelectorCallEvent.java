/*
 * Extends BaseEvent with a public list of strings, imageList, and a CUT_PHOTO constant of 1.
 */
package com.calnevo.edu.event;

import com.calnevo.edu.base.BaseEvent;

import java.util.List;

public class ImageSelectorCallEvent extends BaseEvent {

    public static final int CUT_PHOTO = 1;

    public List<String> imageList;
}
