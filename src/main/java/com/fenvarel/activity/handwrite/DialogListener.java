/*
 * The payload is an untyped Object, so implementers cast it to whatever the caller passes.
 */
package com.fenvarel.activity.handwrite;

/**
 * 刷新页面接口
 */
public interface DialogListener
{
    public void refreshActivity(Object object);
}
