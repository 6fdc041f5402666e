package com.brasavel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

    @Test
    public void slotsOverlapWhenEitherStartFallsInsideTheOtherOrTheyTouch() {
        String day = "2026-12-18 ";
        assertTrue(TimeSlotUtil.isOverlap(day + "08:00:00", day + "10:00:00", day + "09:00:00", day + "11:00:00"));
        assertTrue(TimeSlotUtil.isOverlap(day + "10:00:00", day + "12:00:00", day + "08:00:00", day + "10:00:00"));
        assertFalse(TimeSlotUtil.isOverlap(day + "08:00:00", day + "09:00:00", day + "10:00:00", day + "11:00:00"));
        assertFalse(TimeSlotUtil.isOverlap("08:00", "10:00", "09:00", "11:00"));
    }

    @Test
    public void typeCodesGetTheirLabels() {
        assertEquals("(CANDY1)", DeviceTypeUtil.getDeviceType(14));
        assertEquals("(K7)", DeviceTypeUtil.getDeviceType(18));
        assertNull(DeviceTypeUtil.getDeviceType(5));
    }
}
