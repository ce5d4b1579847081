/*
 * Runs one delayed task on a Timer. start schedules a single run after deriod_ milliseconds, and
 * stop cancels the timer, so a later start creates a fresh one.
 */
package com.fenvarel.services;

import java.util.Timer;
import java.util.TimerTask;

public class YjTask {
	private String MYTAG = "services.YjTask";
	private Timer _mTimer = null;
	private long deriod_ = 5000; // default 5s
	private boolean isStart = false;
	private int i=0;

	public void start() {
		if (!isStart) {
			isStart = true;
			_mTimer = new Timer();
			_mTimer.schedule(new myTaskTimer(), deriod_);
		}

	}

	public void stop() {
		if (isStart) {
			isStart = false;
			_mTimer.cancel();
		}
	}

	class myTaskTimer extends TimerTask {
		@Override
		public void run() {
			if (isStart) {
				System.out.println(MYTAG+"第"+YjTask.this.i+"执行");
				i++;
				try {
					// The sleep holds the timer thread for another period but schedules no further
					// run.
					Thread.sleep(deriod_);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
