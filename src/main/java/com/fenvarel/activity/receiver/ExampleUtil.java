package com.fenvarel.activity.receiver;

public class ExampleUtil {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String s) {
        // trim drops every char up to a space, so tabs and line breaks alone also count as empty.
        return s == null || s.trim().length() == 0;
    }
}
