/*
 * Keeps one static, process-wide flag: activityCreated sets it, activityDestroyed clears it, and
 * isActivityVisible reads it.
 */
package com.ralrotor;

import android.app.Application;

/**
 * Store the status of Activity 
 */
public class MyApplication extends Application
{
	private static boolean activityVisible;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityCreated() {
		activityVisible = true;
	}

	public static void activityDestroyed() {
		activityVisible = false;
	}
}
