/*
 * Prints the gateway URL, opens the launcher and follows at most one intent it started, then
 * prints the class name and visible text of the first screen the user would see.
 */
package com.fenvarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvarel.activity.system.StartActivity;

import org.junit.Test;

/** The README's start command: the gateway stand-in, then the launcher activity under Robolectric. */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("gateway stand-in at " + gw.url());
        StartActivity s = open(StartActivity.class);
        Intent i = shadowOf(s).getNextStartedActivity();
        // If the launcher started nothing, it is itself the first screen; otherwise the class
        // named in the started intent is opened with that same intent.
        Activity first = i == null ? s : open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        System.out.println("first screen: " + first.getClass().getSimpleName());
        System.out.println(texts(first));
    }
}
