/*
 * Static getters expose values held in Constant, and each first calls XinydUtils.checkInit, which
 * may throw XinydCallMethodBeforeInitException. XinydExtra.initExtra finds this class by its full
 * name and invokes the getters by reflection. Renaming the class or a getter therefore shows up
 * only as a logged error in initExtra, not as a compile error.
 */
package com.bravalio.platform.android.extra;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.exception.XinydCallMethodBeforeInitException;
import com.bravalio.platform.android.utility.XinydUtils;

public class ExtraParamsProvider
{
	public static Activity getActivity() throws XinydCallMethodBeforeInitException
	{
		XinydUtils.checkInit();
		return Constant.activity;
	}
	
	public static String getPackageName() throws XinydCallMethodBeforeInitException
	{
		XinydUtils.checkInit();
		return Constant.packageName;
	}

	public static String getResPackageName() throws XinydCallMethodBeforeInitException
	{
		XinydUtils.checkInit();
		return Constant.resPackageName;
	}

	public static String getClientID() throws XinydCallMethodBeforeInitException
	{
		XinydUtils.checkInit();
		return Constant.clientID;
	}

	public static String getClientSecret() throws XinydCallMethodBeforeInitException
	{
		XinydUtils.checkInit();
		return Constant.clientSecret;
	}

	public static String getGameID() throws XinydCallMethodBeforeInitException
	{
		XinydUtils.checkInit();
		// gameID is returned as text. getPlatformID returns an int, which initExtra reads back
		// through toString and Integer.valueOf.
		return String.valueOf(Constant.gameID);
	}

	public static String getDeviceID() throws XinydCallMethodBeforeInitException
	{
		XinydUtils.checkInit();
		return Constant.deviceID;
	}

	public static int getPlatformID() throws XinydCallMethodBeforeInitException
	{
		XinydUtils.checkInit();
		return Constant.platformID;
	}
}
