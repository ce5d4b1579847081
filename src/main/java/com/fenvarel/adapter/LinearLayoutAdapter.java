package com.fenvarel.adapter;

/**
 * Declared as a field type in MyCalendarActivity, which never builds one.
 */
public class LinearLayoutAdapter {
}
