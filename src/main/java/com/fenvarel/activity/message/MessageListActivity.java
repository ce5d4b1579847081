package com.fenvarel.activity.message;

/**
 * The announcement list under the name the bottom bar, the home screens and MessageModule use;
 * MessageListActivity.MessageRole is MessageMainActivity.MessageRole.
 */
public class MessageListActivity extends MessageMainActivity {
}
