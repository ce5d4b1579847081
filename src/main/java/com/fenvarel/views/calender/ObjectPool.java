/*
 * Holds a single static AlarmHelper reference that any caller can assign and read.
 */
package com.fenvarel.views.calender;

import com.fenvarel.module.calender.AlarmHelper;

public class ObjectPool {
	public static AlarmHelper mAlarmHelper;
}
