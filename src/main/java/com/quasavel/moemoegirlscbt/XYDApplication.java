/*
 * Keeps the application context and the current Cocos2d-x activity in static fields, and forwards
 * two events to native code. On creation it stores the context and wraps the previous default
 * uncaught-exception handler, so a crash's stack trace reaches native code before normal crash
 * handling. Low-memory callbacks are posted to the registered activity's GL thread, so they are
 * dropped until setMainActivity has been called.
 */
package com.quasavel.moemoegirlscbt;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class XYDApplication extends Application {
	// external
	public static Context getAppContext() {
		// Null until onCreate has run.
		return context;
	}
	public static Cocos2dxActivity getMainActivity() {
		return mainActivity;
	}
	public static void setMainActivity(Cocos2dxActivity activity) {
		mainActivity = activity;
	}
	
	// native
	private static native void nativeOnLowMemory();
	private static native void nativeOnJavaException(String stackTrace);
	
	// override
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		
		// setup default UEH
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		
		// report the stack trace to native code, then hand over to the previous handler
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable tr) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(os);
				
				try {
					tr.printStackTrace(ps);
                    // The PrintStream is closed before toString so every buffered byte has reached
                    // os.
                    ps.close();
                    os.close();
                    final String trace = os.toString();

                    nativeOnJavaException(trace);
				} 
				catch (Exception e) {
				}
				
				// Runs even when reporting failed, so the platform's usual crash handling still
				// happens.
				defaultUEH.uncaughtException(thread, tr);
			}
		});
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (getMainActivity() != null) {
			getMainActivity().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnLowMemory();
				}
			});
		}
	}
	
	// parameters
	private static Context context;
	private static Cocos2dxActivity mainActivity;
	private Thread.UncaughtExceptionHandler defaultUEH;
}
