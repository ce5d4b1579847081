package com.fenvarel.activity.worktask;

/** 任务 tile of HomeMainActivity (started by class name): the task lists of TasksMainActivity. */
public class WorkTaskMainActivity extends TasksMainActivity {
}
