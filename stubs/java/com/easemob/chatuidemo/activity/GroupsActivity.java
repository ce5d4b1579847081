// Stand-in for the EaseMob demo group list: the project's own GroupActivity is that screen.
package com.easemob.chatuidemo.activity;

public class GroupsActivity extends GroupActivity {
}
