/*
 * Tests whether two time spans given as "yyyy-MM-dd HH:mm:ss" strings overlap, parsing all four
 * strings with one shared SimpleDateFormat.
 */
package com.brasavel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSlotUtil {
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * true 重叠 false 不重叠
     *
     * @param startOne 时间段1开始时间
     * @param endOne   时间段1结束时间
     * @param startTwo 时间段2开始时间
     * @param endTwo   时间段2结束时间
     */
    public static boolean isOverlap(String startOne, String endOne, String startTwo,
                                    String endTwo) {
        boolean isOverlap = false;
        Date dateStartOne, dateEndOne, dateStartTwo, dateEndTwo;
        try {
            dateStartOne = format.parse(startOne);
            dateEndOne = format.parse(endOne);
            dateStartTwo = format.parse(startTwo);
            dateEndTwo = format.parse(endTwo);
        } catch (ParseException e) {
            // Any unparsable argument gives false, the same result as no overlap.
            return isOverlap;
        }

        // Taken together, the four tests mean that one span's start lies within the other span,
        // ends included. Touching spans count as overlapping: 08:00-09:00 and 09:00-10:00 on the
        // same day give true through the last test, while 08:00-09:00 and 09:30-10:00 give false.
        if ((dateStartOne.getTime() >= dateStartTwo.getTime() &&
                dateStartOne.getTime() < dateEndTwo.getTime()) ||
                (dateStartOne.getTime() > dateStartTwo.getTime() &&
                        dateStartOne.getTime() <= dateEndTwo.getTime()) ||
                (dateStartTwo.getTime() >= dateStartOne.getTime() &&
                        dateStartTwo.getTime() < dateEndOne.getTime()) ||
                (dateStartTwo.getTime() > dateStartOne.getTime() &&
                        dateStartTwo.getTime() <= dateEndOne.getTime())) {
            isOverlap = true;
        }
        return isOverlap;
    }
}
