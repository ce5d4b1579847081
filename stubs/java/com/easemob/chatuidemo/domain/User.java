// Stand-in for the EaseMob demo app: a chat contact (used as a type only).
package com.easemob.chatuidemo.domain;

public class User {
}
