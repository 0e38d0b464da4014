/*
 * Application subclass whose onCreate only defers to the platform implementation.
 */
package com.evrotro.myhotels;

import android.app.Application;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
