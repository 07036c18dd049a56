/*
 * Each test calls the app's static helpers directly with fixed inputs and compares the result with
 * a literal, so a changed rule shows up as one failed assertion; only the week strip depends on
 * the clock, so it checks shape rather than exact dates.
 */
package com.calnevo.edu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnevo.edu.api.resp.SelectDate;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rules the jobs rest on: password hashing, request signing, the formats the screens show and the
 * checks the forms make. Expected hashes were computed apart, with md5sum.
 */
public class UtilsRulesTest {

    @Test
    public void passwordsAreSentAsLowerCaseHexMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.md5("123456"));
    }

    @Test
    public void signIsMd5OfSortedPairsAndKey() {
        Map<String, String> map = new HashMap<>();
        map.put("step", "2");
        map.put("orderId", "A1");
        // md5 of "orderId=A1&step=2&key=calnevo.edu.sign"
        assertEquals("0c12aabd07813671e087b9f38f3d6144", SignUtils.signStr(map));
        Map<String, String> finish = new HashMap<>();
        finish.put("time", "30");
        finish.put("solveQuestionRecordId", "7");
        assertEquals("05c7f8262753176cc80acdc11a30b2c7", SignUtils.signStr(finish));
    }

    @Test
    public void timesShowAsMinutesAndSeconds() {
        // 180 seconds gives only minutes and seconds, while 3725 seconds (1 h, 2 min, 5 s) gains
        // an hours field, so hours are shown only when there are some.
        assertEquals("03:00", TimeFormat.getTime(180));
        assertEquals("01:02:05", TimeFormat.getTime(3725));
        assertEquals("02:05", DateUtils.secondsToTimeStr(125));
        // The input here is in milliseconds: 125000 ms is 125 s, which is 2 min 5 s under the
        // "mm:ss" pattern.
        assertEquals("02:05", DateUtils.longToStringDate(125000, "mm:ss"));
        assertEquals(5, NumberUtils.strToInt("05"));
        // A string that is not a number gives 0 rather than throwing.
        assertEquals(0, NumberUtils.strToInt("x"));
    }

    @Test
    public void classDatesSplitIntoPastAndComing() {
        // Two dates are past, but only the one with a count above zero is expected back, and the
        // future date's time part is expected to be cut off.
        List<SelectDate> list = Arrays.asList(date("2000-01-01", 1), date("2999-12-31 10:00:00", 2), date("2001-01-01", 0));
        assertEquals(Arrays.asList("2000-01-01"), DateUtils.getPassClassDate(list));
        assertEquals(Arrays.asList("2999-12-31"), DateUtils.getNextClassDate(list));
    }

    @Test
    public void weekStripRunsMondayToSundayWithToday() throws Exception {
        // The result depends on today's date, so the test checks a Monday start and exactly one
        // day marked today, not fixed dates.
        List<DayBean> week = Utils.getWeekData();
        assertEquals(7, week.size());
        Calendar monday = Calendar.getInstance();
        monday.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(week.get(0).getTime()));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        assertEquals(1, week.stream().filter(DayBean::isToday).count());
    }

    @Test
    public void formChecks() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty("a"));
        assertTrue(StringUtils.isNotEmpyt("a"));
        assertFalse(StringUtils.isNotEmpyt(null));
    }

    private static SelectDate date(String date, int nums) {
        SelectDate selectDate = new SelectDate();
        selectDate.date = date;
        selectDate.nums = nums;
        return selectDate;
    }
}
