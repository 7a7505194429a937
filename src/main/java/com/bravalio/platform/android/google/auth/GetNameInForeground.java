package com.bravalio.platform.android.google.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Navigate;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.utility.XinydDebug;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;

/**
 * Asynchronous task that authenticates the user with Google and fetches the
 * user's profile.
 * 
 */
public class GetNameInForeground extends AbstractGetNameTask {
    private static final String TAG = "GetNameInForeground";

    public GetNameInForeground(Activity activity, Xinyd.TpBindListener listener, String email, String scope) {
        super(activity, listener, email, scope);
    }
    public GetNameInForeground(Activity activity, GoogleLoginHelper.GoogleLoginListener listener, String email, String scope) {
    	super(activity, listener, email, scope);
    }
    public GetNameInForeground(Navigate activity, String email, String scope) {
		super(activity,email, scope);
	}
	/**
     * Gets an authentication token from Google Play services.
     * Because this method is called from doInBackground(), 
     * calling it will block your app. It's best to
     * call this method from doBackground() only in an
     * {@link AsyncTask} or {@link Service}, as it is here.
     *
     */
    @Override
    protected String fetchToken() throws IOException {
        try {
            // Runs on the background thread because getToken blocks on network and Play services.
            String token = GoogleAuthUtil.getToken(mActivity == null ? mNavigate.getContext() : mActivity, mEmail, mScope);
            XinydDebug.log(TAG, "谷歌验证登录token:" + (token == null ? "null" : "received"), 1);
            return token;
        } catch (GooglePlayServicesAvailabilityException playEx) {
        	if (XinydUtils.googleBindWaitingDialog != null && XinydUtils.googleBindWaitingDialog.isShowing()) {
    			XinydUtils.googleBindWaitingDialog.dismiss();
    		}
            // GooglePlayServices.apk is either old, disabled, or not present.
        	XinydDebug.log(TAG, "GooglePlayServicesAvailabilityException", -2);
        } catch (UserRecoverableAuthException userAuthEx) {
        	if (XinydUtils.googleBindWaitingDialog != null && XinydUtils.googleBindWaitingDialog.isShowing()) {
    			XinydUtils.googleBindWaitingDialog.dismiss();
    		}
            // Start the user recoverable action using the intent returned by
            // getIntent()
        	XinydDebug.log(TAG, "UserRecoverableAuthException", -2);
            handleException(userAuthEx);
        } catch (GoogleAuthException fatalException) {
        	if (XinydUtils.googleBindWaitingDialog != null && XinydUtils.googleBindWaitingDialog.isShowing()) {
    			XinydUtils.googleBindWaitingDialog.dismiss();
    		}
            // Some other type of unrecoverable exception has occurred.
            // Report and log the error as appropriate for your app.
        	XinydDebug.log(TAG, "GoogleAuthException", -2);
        } catch (Exception e) {
        	if (XinydUtils.googleBindWaitingDialog != null && XinydUtils.googleBindWaitingDialog.isShowing()) {
    			XinydUtils.googleBindWaitingDialog.dismiss();
    		}
        	XinydDebug.log(TAG, "OAUTH IOException", -2);
        	throw new IOException("oautherror");
        }
        return null;
    }

    /**
     * This method is a hook for background threads and async tasks that need to
     * provide the user a response UI when an exception occurs.
     */
    public void handleException(final Exception e) {
    	// On the Navigate path, the Navigate context is cast to Activity, so it must be an
    	// Activity.
    	final Activity activity = (mActivity == null && mNavigate != null) 
    			? (Activity)mNavigate.getContext() : mActivity;
    	if (activity == null) {
    		XinydUtils.logE("google login handle Exception activity is null.");
    		return;
    	}
        // Dialogs and activity starts must run on the UI thread, but this is called from the
        // background task.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // The Google Play services APK is old, disabled, or not
                    // present.
                    // Show a dialog created by Google Play services that allows
                    // the user to update the APK
                    int statusCode = ((GooglePlayServicesAvailabilityException) e)
                            .getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode,
                            activity, AuthSetting.REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Unable to authenticate, such as when the user has not yet
                    // granted
                    // the app access to the account, but the user can fix this.
                    // Forward the user to an activity in Google Play services.
                    Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    activity.startActivityForResult(intent,
                            AuthSetting.REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                }
            }
        });
    }
}
