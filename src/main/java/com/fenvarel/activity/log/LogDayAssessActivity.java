package com.fenvarel.activity.log;

//日计划考核
public  class LogDayAssessActivity {}
