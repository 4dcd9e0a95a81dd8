package com.wellavio.texaspoker.utils;

import java.util.Timer;
import java.util.TimerTask;

/** Seconds since the application started, read for event durations. */
public class TimerSingleton {
	public static volatile int second = 0;
	private static Timer sTimer;

	/** Starts the counter once per process (TexaspokerApplication.onCreate). */
	public static synchronized void start() {
		if (sTimer != null) {
			return;
		}
		sTimer = new Timer("TimerSingleton", true);
		sTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				second++;
			}
		}, 1000, 1000);
	}
}
