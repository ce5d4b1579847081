package com.fenvarel.activity.message;

/**
 * The announcement details under the name the list opens; TOAST_MESSAGE is the one of
 * MessageDetailNewActivity.
 */
public class MessageDetailActivity extends MessageDetailNewActivity {
}
