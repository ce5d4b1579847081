package com.fenvarel.activity.view.roundedimageview;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation definition should be used in methods accepting Corner-id.
 *
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({Corner.TOP_LEFT,Corner.TOP_RIGHT,Corner.BOTTOM_RIGHT,Corner.BOTTOM_LEFT})
public @interface Corner {
    /**
     * Corner (upper-left)
     */
    public static final int TOP_LEFT = 0;
    /**
     * Corner (upper-right)
     */
    public static final int TOP_RIGHT = 1;
    /**
     * Corner (bottom-right)
     */
    public static final int BOTTOM_RIGHT = 2;
    /**
     * Corner (bottom-left)
     */
    public static final int BOTTOM_LEFT = 3;
}
