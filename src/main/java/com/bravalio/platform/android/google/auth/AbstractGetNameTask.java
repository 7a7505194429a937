package com.bravalio.platform.android.google.auth;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.bravalio.platform.android.Navigate;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.utility.XinydDebug;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that obtains a Google token, downloads the userinfo profile and hands it to the
 * Navigate, bind or login path.
 */
public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "TokenInfoTask";

    private static final String NAME_KEY = "given_name";

    /**
     * Exactly one mode is used per instance: mActivity null means the Navigate path, otherwise the
     * bind or login listener is used.
     */
    protected  Navigate mNavigate;
    protected  Activity mActivity = null;
    protected Xinyd.TpBindListener bindListener = null;
    protected GoogleLoginHelper.GoogleLoginListener gListener = null;
    protected String mScope;
    protected String mEmail;

    //constructor for bind
    protected AbstractGetNameTask(Activity activity, Xinyd.TpBindListener listener, String email, String scope) {
        this.mActivity = activity;
        this.bindListener = listener;
        this.mScope = scope;
        this.mEmail = email;
    }
    //constructor for login
	protected AbstractGetNameTask(Activity activity, GoogleLoginHelper.GoogleLoginListener listener, String email, String scope) {
		this.mActivity = activity;
		this.gListener = listener;
		this.mScope = scope;
		this.mEmail = email;
	}
	
    /**
     * Gets an authentication token, or returns null if none could be obtained.
     */
    protected abstract String fetchToken() throws IOException;


    /**
     * Navigate constructor leaves mActivity null, which selects the Navigate branches everywhere
     * below.
     */
    AbstractGetNameTask(Navigate activity,String email,String scope){
        this.mNavigate = activity;
        this.mScope = scope;
        this.mEmail = email;
    }


    
    /**
     * Fetches the user's profile and reports failures to the caller.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            fetchNameFromProfileServer();
        } catch (IOException ex) {
            // The fetchToken() method handles Google-specific exceptions,
            // so this indicates something went wrong at a higher level.
            // We can't be sure that this is a network error, so "try again".
        	if (mActivity == null) {
        		mNavigate.updateUI(false);
        		mNavigate.showMessage(XinydUtils.getWords("networkError"));
                onError("Following Error occured, please try again. " + ex.getMessage(), ex);
            } else {
            	// The shared waiting dialog is closed before listeners are notified so it is not
            	// left showing after a failure.
            	if (XinydUtils.googleBindWaitingDialog != null && XinydUtils.googleBindWaitingDialog.isShowing()) {
        			XinydUtils.googleBindWaitingDialog.dismiss();
        		}
                if (bindListener != null) {
                    bindListener.onFailed(-401,ex);
                }
                if (gListener != null) {
                	gListener.onFailed(-401, XinydUtils.getWords("networkError"), ex);
                }
            }
        } catch (JSONException e) {
            // The server gave a bad response. We should inform the user and
            // "try again".
        	if (mActivity == null) {
        		mNavigate.updateUI(false);
                onError("Bad response: " + e.getMessage(), e);
            } else {
            	if (XinydUtils.googleBindWaitingDialog != null && XinydUtils.googleBindWaitingDialog.isShowing()) {
        			XinydUtils.googleBindWaitingDialog.dismiss();
        		}
                if(bindListener!=null) {
                    bindListener.onFailed(-401, e);
                }
                if (gListener != null) {
                	gListener.onFailed(-401, XinydUtils.getWords("networkError"), e);
                }
            }

        }
        return null;
    }

    /**
     * Logs only when an exception is given; calls with a null exception log nothing.
     */
    protected void onError(String msg, Exception e) {
        if (e != null) {
            Log.e(TAG, "Exception: ", e);
            XinydDebug.log(TAG, "google get account:error:" + msg, 1);
        }
    }

    /**
     * Contacts the user info server to get the profile of the user and hands
     * it on for login or binding. In order to authenticate with the user info
     * server the method first fetches an access token from Google Play services.
     * 
     * @throws IOException
     *             if communication with user info server failed.
     * @throws JSONException
     *             if the response from the server could not be parsed.
     */
    private void fetchNameFromProfileServer() throws IOException, JSONException {
    	// Shows progress on the Navigate path; every failure branch later calls updateUI(false) to
    	// clear it.
    	if (mActivity == null) {
    		mNavigate.updateUI(true);
    	}
        String token = fetchToken();
        // A null token produces no listener callback and no UI reset here; fetchToken is expected
        // to have reported the failure.
        if (token == null) {
            // error has already been handled in fetchToken()
            XinydUtils.logE("google token = null");
            return;
        }
        URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + token);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        int sc = con.getResponseCode();
        XinydUtils.logE("responseCode:" + sc);
        if (sc == 200) {
            InputStream is = con.getInputStream();
            String res = readResponse(is);
            if (mActivity == null) {
            	mNavigate.googleLogin(res, mEmail);
            } else {
            	if (bindListener != null) {
            		XinydUtils.googleBind(res, mEmail, bindListener);
            	} else if (gListener != null) {
            		GoogleLoginHelper googleLoginHelper = GoogleLoginHelper.getInstance();
            		if (googleLoginHelper != null) {
            			boolean isRunning = GoogleLoginHelper.isRunning();
            			XinydUtils.logE("google login helper is " + (isRunning ? "" : "not running."));
            			// The profile is dropped when the helper is not running, so no callback
            			// reaches gListener in that case.
            			if (isRunning) {
            				XinydUtils.logE("google login helper start handling");
                			googleLoginHelper.handleProfile(res, mEmail);
            			}
            		}
            	}
            }
            // The token is invalidated after each successful use, so the next run requests a fresh
            // one from Google Play services.
            is.close();
            GoogleAuthUtil.invalidateToken((mActivity == null ? mNavigate.getContext() : mActivity), token);
            return;
        } else if (sc == 401) {
            // A 401 means the cached token was rejected; invalidating it lets a retry fetch a new
            // token.
            GoogleAuthUtil.invalidateToken((mActivity==null? mNavigate.getContext() : mActivity), token);
            onError("Server auth error, please try again.", null);
            InputStream es = con.getErrorStream();
            Log.i(TAG, "Server auth error: " + (es == null ? "" : readResponse(es)));
            if (mActivity == null) {
            	mNavigate.updateUI(false);
            } else {
            	if (XinydUtils.googleBindWaitingDialog != null && XinydUtils.googleBindWaitingDialog.isShowing()) {
        			XinydUtils.googleBindWaitingDialog.dismiss();
        		}
            	if (bindListener != null) {
            		// Bind failures always report -401, while login failures report the real HTTP
            		// status.
            		bindListener.onFailed(-401,new IOException("google error code 401"));
            	}
                if (gListener != null) {
                	gListener.onFailed(sc, XinydUtils.getWords("networkError"), null);
                }
            }
        } else {
        	if (mActivity == null) {
        		onError("Server returned the following error code: " + sc, null);
        		mNavigate.updateUI(false);
        	} else {
        		if (XinydUtils.googleBindWaitingDialog != null && XinydUtils.googleBindWaitingDialog.isShowing()) {
        			XinydUtils.googleBindWaitingDialog.dismiss();
        		}
            	if (bindListener != null) {
            		bindListener.onFailed(-401, new IOException("google login error(bind)"));
        		}
                if (gListener != null) {
                	gListener.onFailed(sc, XinydUtils.getWords("networkError"), null);
                }
        	}
        }
    }

    /**
     * Reads the response from the input stream and returns it as a string.
     */
    private static String readResponse(InputStream is) throws IOException {
        // Reads until end of stream and decodes the whole body as UTF-8.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[2048];
        int len = 0;
        while ((len = is.read(data, 0, data.length)) >= 0) {
            bos.write(data, 0, len);
        }
        return new String(bos.toByteArray(), "UTF-8");
    }

    /**
     * Parses the response and returns the first name of the user.
     * 
     * @throws JSONException
     *             if the response is not JSON or if first name does not exist
     *             in response
     */
    private String getFirstName(String jsonResponse) throws JSONException {
        JSONObject profile = new JSONObject(jsonResponse);
        return profile.getString(NAME_KEY);
    } 
}
