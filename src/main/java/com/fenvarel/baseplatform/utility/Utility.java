package com.fenvarel.baseplatform.utility;

import utils.map.sort.TimeDealUtil;

public class Utility {

    /** A gateway time "/Date(ms+0800)/" as "yyyy-MM-dd HH:mm". */
    public static String convertDateFromString(String time) {
        // Minutes are the smallest unit shown; seconds are dropped.
        return TimeDealUtil.formatNetDate(time, "yyyy-MM-dd HH:mm");
    }
}
