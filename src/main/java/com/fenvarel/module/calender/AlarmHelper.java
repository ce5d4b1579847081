package com.fenvarel.module.calender;

/**
 * Holder type of the calendar's alarm, kept in ObjectPool.mAlarmHelper; nothing sets an alarm
 * through it yet.
 */
public class AlarmHelper {
}
