/*
 * Plain holder for a button's name, an int rescid and the class name of the activity it opens.
 */
package com.fenvarel.module.invoice;

public class ButtonInfo {
    public String name = "";
    public int rescid = 0;
    public String activityName = "";//对应的activity的类名称
}
