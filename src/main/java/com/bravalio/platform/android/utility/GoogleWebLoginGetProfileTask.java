/*
 * Exchanges the authorization code carried in a redirect URL for a Google access token, then
 * fetches the signed-in user's profile with that token. onPreExecute shows a loading dialog on
 * Constant.activity. doInBackground makes both HTTP calls off the main thread and returns the raw
 * profile JSON, or an empty string on bad input or error. onPostExecute dismisses the dialog and
 * reduces the profile to id, name, gender and the first email. It then hands them, with the
 * listener from setBindListener, to XinydUtils.googleBind when the task was built in "bind" mode.
 */
package com.bravalio.platform.android.utility;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleWebLoginGetProfileTask extends AsyncTask<String, Void, String>{

	/**
	 * Set to "login" by the no-argument constructor; only the value "bind" changes what
	 * onPostExecute does.
	 */
	private String mode = "";
	private Xinyd.TpBindListener listener = null;
	private Dialog waitingDialog = null;
	
	public GoogleWebLoginGetProfileTask(){
		mode = "login";
	}

	public GoogleWebLoginGetProfileTask(String mode){
		this.mode = mode;
	}
	
	public void setBindListener(Xinyd.TpBindListener listener){
		this.listener = listener;
	}
	
	@Override
    protected void onPreExecute() {		
        // Created on the main thread before the background work starts, and dismissed again in
        // onPostExecute.
        waitingDialog = XinydUtils.createLoadingDialog(Constant.activity, XinydUtils.getWords("loading"));
        if(waitingDialog != null && !waitingDialog.isShowing()){
        	waitingDialog.show();
        }
        super.onPreExecute();
    }
	
	@Override
	protected String doInBackground(String... params) {
		String result = "";
		// Expects exactly four non-empty strings in this order: the redirect URL, web client id,
		// web client secret and redirect URI. Anything else returns "", so onPostExecute takes its
		// failure path.
		if(params == null || params.length != 4){
			return result;
		}
		if(TextUtils.isEmpty(params[0]) 
				|| TextUtils.isEmpty(params[1])
				|| TextUtils.isEmpty(params[2])
				|| TextUtils.isEmpty(params[3])){
			return result;
		}
		
		String url = params[0];
		String web_client_id = params[1];
		String web_client_secret = params[2];
		String redirect_uri = params[3];
		
		String start = "code=";
		String end = "&authuser";
		// The code is taken as the text between the first "code=" and the first "&authuser" after
		// it; both markers must be present.
		int index1 = url.indexOf(start);
		// For example, in "...?code=4/abc&authuser=0" index1 points at "code=", and the code
		// becomes "4/abc".
		int index2 = index1 < 0 ? -1 : url.indexOf(end, index1 + start.length());
		
		if(index1 < 0 || index2 < 0){
			return result;
		}
		
		// "&authuser" is searched for only after "code=", so the substring bounds are ordered.
		String code = url.substring(index1 + start.length(), index2);
		XinydUtils.logE("code received");
			
		String postBody = "";
		String getTokenUrl = "https://www.googleapis.com/oauth2/v3/token";
		
		HttpPost post;
		try {
			
			// The token request carries five fields, sent as a UTF-8 URL-encoded form body.
			post = new HttpPost(getTokenUrl);
	        //用授权码换取access_token的参数，封装在集合中
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("code", code));
			param.add(new BasicNameValuePair("client_id", web_client_id));
			param.add(new BasicNameValuePair("client_secret", web_client_secret));
			param.add(new BasicNameValuePair("redirect_uri", redirect_uri));
			param.add(new BasicNameValuePair("grant_type", "authorization_code"));
			
			//设置到请求里面
	        post.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
	        
			HttpResponse httpResponse = new DefaultHttpClient().execute(post);
			postBody = EntityUtils.toString(httpResponse.getEntity());
			// The status code is only logged; the body is parsed whatever the status.
			XinydUtils.logE("request code:" + httpResponse.getStatusLine().getStatusCode());
			
			JSONObject jsonBody = new JSONObject(postBody);
			// optString gives an empty string when "access_token" is absent, and the profile
			// request is still made.
			String access_token = jsonBody.optString("access_token");
			
			String getPeopleUrl = "https://www.googleapis.com/plus/v1/people/me?access_token=";
			String peopleResult = XinydUtils.urlGet(getPeopleUrl + access_token);
			XinydUtils.logE("get result:" + peopleResult);
			// result is assigned only after both calls succeed, so either caught exception leaves
			// it empty.
			result = peopleResult;
			
		} catch (IOException | JSONException e) {

			XinydUtils.logE("google login error:" + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {		
		if(waitingDialog != null && waitingDialog.isShowing()){
			waitingDialog.dismiss();
		}
		
		if(TextUtils.isEmpty(result)){
			XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("networkError"));
			if(listener != null){
				// -401 is the code passed to the listener for both failure paths in this method.
				listener.onFailed(-401, new Exception("google web login returned an empty result"));
			}
		}else{
			try{
				JSONObject jsonResult = new JSONObject(result);
				
				JSONObject jsonProfile = new JSONObject();
				jsonProfile.put("id", jsonResult.optString("id"));
				// The profile's "displayName" field is stored under the key "name".
				jsonProfile.put("name", jsonResult.optString("displayName"));
				
				String gender = jsonResult.optString("gender");
				if(TextUtils.isEmpty(gender)){
					// A missing or empty gender is replaced by the text "no data".
					gender = "no data";
				}
				jsonProfile.put("gender", gender);
				
				String profile = jsonProfile.toString();
				
				//取得email
				String email = "";
				try{
					// A missing "emails" array or an empty one throws here. That is caught
					// locally, leaving email as "" and showing a toast while the profile is still
					// processed.
					JSONArray emails = jsonResult.getJSONArray("emails");
					JSONObject eJSON = emails.getJSONObject(0);
					email = eJSON.optString("value");
				}catch(Exception e){
					XinydUtils.logE("google web login can't get email");
					XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("networkError"));
				}
				
				XinydUtils.logE("google login result:\nprofile:" + profile + "email" + email);
				
				// In any other mode the result is only logged and the listener is not called on
				// success.
				if(mode.equals("bind")){
					XinydUtils.googleBind(profile, email, listener);
				}
			}catch(Exception e){
				XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("networkError"));
				if(listener != null){
					// The listener hears of failure when parsing the profile fails, as well as on
					// an empty result.
					listener.onFailed(-401, e);
				}
			}
			
			
		}
		super.onPostExecute(result);
	}

}
