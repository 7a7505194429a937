/*
 * Holds nested callback interfaces, each with a single onComplete method that receives a
 * XinydResponse when a Facebook-related operation finishes; three of them also pass a list along
 * with the result.
 */
package com.bravalio.platform.android.fb;

import com.bravalio.platform.android.XinydResponse;

import java.util.ArrayList;
import java.util.List;

public class FacebookInterface {

	public interface FbLoginListener {
		public void onComplete(XinydResponse response);
	}
	
	public interface FbIsBindListener{

		public void onComplete(XinydResponse response);

	}

	public interface FbLogoutListener {
		public void onComplete(XinydResponse response);
	}
	
	public interface OnFbPublishListener {
		public void onComplete(XinydResponse response);
	}
	
	public interface OnPermissionChangeListener{
		public void onComplete(XinydResponse response, List<String> permissionList);
	}
	
	public interface OnPublicCompleteListener{
		public void onComplete(XinydResponse response);
	}
	
	public interface InviteCompleteListener{
		public void onComplete(XinydResponse response, List<String> requestIds);
	}
	
	public interface OnBindCompleteListener{
		public void onComplete(XinydResponse response);
	}
	
	public interface OnUnbindFriendListener{
		/**
		 * The parameter is typed as ArrayList rather than List, so an implementing method must
		 * declare exactly ArrayList<FacebookUser> to override it.
		 */
		public void onComplete(XinydResponse response, ArrayList<FacebookUser>  unbinderList);
	}
}
