/*
 * Implements the ExtraInterface stub so a remote caller gets Constant.packageName. RemoteException
 * is declared by the interface but never thrown here.
 */
package com.bravalio.platform.android.extra;

import android.os.RemoteException;

import com.bravalio.platform.android.Constant;

public class ExtraInterfaceServer extends ExtraInterface.Stub implements ExtraInterface
{
	@Override
	public String getPackageName() throws RemoteException
	{
		return Constant.packageName;
	}

}
