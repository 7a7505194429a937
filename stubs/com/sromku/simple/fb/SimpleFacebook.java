/*
 * Stand-in for com.sromku.simple.fb.SimpleFacebook of Simple Facebook 2.x (not served), on top of
 * the stand-in Facebook SDK 3.x classes in com.facebook.
 * Nobody is signed in: login() answers onThinking() and then, on the main looper, the user declines
 * (onNotAcceptingPermissions(Permission.Type.READ)). Only after a test's
 * signInNextLogin(userId, token, name, email, gender) does the next login sign that user in: it opens
 * the active com.facebook.Session with the token and the configured permissions, makes the user's
 * Graph "me" object, and answers onLogin(). getProfile() reads "me" through com.facebook.Request.
 * The invite and feed dialogs need an open session; the user closes them (onCancel() / onFail()),
 * unless a test called acceptNextDialog(id), which makes the next dialog send, answering that id.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleFacebook {
	private static final String NOT_LOGGED_IN = "You are not logged in";
	private static SimpleFacebook instance;
	private static SimpleFacebookConfiguration configuration;
	private static Activity activity;
	private static String[] nextLogin;
	private static String nextDialogResult;

	public static void initialize(Activity activity) {
		getInstance(activity);
	}

	public static void setConfiguration(SimpleFacebookConfiguration configuration) {
		SimpleFacebook.configuration = configuration;
	}

	public static synchronized SimpleFacebook getInstance(Activity activity) {
		SimpleFacebook.activity = activity;
		if (instance == null) {
			instance = new SimpleFacebook();
		}
		return instance;
	}

	/** Test hook: the user signs in at the next login, as this Facebook user with this token. */
	public static synchronized void signInNextLogin(String userId, String token, String name, String email, String gender) {
		nextLogin = new String[]{userId, token, name, email, gender};
	}

	/** Test hook: the user sends the next invite or feed dialog, which answers resultId. */
	public static synchronized void acceptNextDialog(String resultId) {
		nextDialogResult = resultId;
	}

	public void login(final OnLoginListener onLoginListener) {
		if (isLogin()) {
			onLoginListener.onLogin();
			return;
		}
		onLoginListener.onThinking();
		final String[] user;
		synchronized (SimpleFacebook.class) {
			user = nextLogin;
			nextLogin = null;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					onLoginListener.onNotAcceptingPermissions(Permission.Type.READ);
					return;
				}
				try {
					Request.setGraphResponse("me", new JSONObject().put("id", user[0]).put("name", user[2])
							.put("email", user[3]).put("gender", user[4]).toString());
				} catch (JSONException e) {
					onLoginListener.onException(e);
					return;
				}
				List<String> permissions = configuration == null ? new ArrayList<String>() : configuration.getPermissions();
				Session.openActiveSessionWithAccessToken(activity,
						AccessToken.createFromExistingAccessToken(user[1], null, null, null, permissions), null);
				onLoginListener.onLogin();
			}
		});
	}

	/**
	 * Always false in this stub, since sign-in never leaves the app. Simple Facebook instead hands
	 * the result to its Facebook session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void getProfile(Profile.Properties properties, final OnProfileListener onProfileListener) {
		if (!isLogin()) {
			onProfileListener.onFail(NOT_LOGGED_IN);
			return;
		}
		onProfileListener.onThinking();
		Bundle params = new Bundle();
		params.putString("fields", properties.getValue());
		new Request(Session.getActiveSession(), "me", params, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					onProfileListener.onFail(response.getError().getErrorMessage());
					return;
				}
				try {
					onProfileListener.onComplete(Profile.create(new JSONObject(response.getRawResponse())));
				} catch (JSONException e) {
					onProfileListener.onException(e);
				}
			}
		}).executeAsync();
	}

	public void invite(final String[] to, String message, final OnInviteListener onInviteListener, String data) {
		if (!isLogin()) {
			onInviteListener.onFail(NOT_LOGGED_IN);
			return;
		}
		final String requestId = takeDialogResult();
		post(new Runnable() {
			@Override
			public void run() {
				if (requestId == null) {
					onInviteListener.onCancel();
				} else {
					onInviteListener.onComplete(to == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(to)), requestId);
				}
			}
		});
	}

	/**
	 * withDialog is ignored in this stub: every publish waits on the dialog answer set by
	 * acceptNextDialog. Simple Facebook posts without a dialog when it is false.
	 */
	public void publish(Feed feed, boolean withDialog, final OnPublishListener onPublishListener) {
		if (!isLogin()) {
			onPublishListener.onFail(NOT_LOGGED_IN);
			return;
		}
		final String postId = takeDialogResult();
		post(new Runnable() {
			@Override
			public void run() {
				if (postId == null) {
					onPublishListener.onFail("Canceled by user");
				} else {
					onPublishListener.onComplete(postId);
				}
			}
		});
	}

	private static boolean isLogin() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	private static synchronized String takeDialogResult() {
		String result = nextDialogResult;
		nextDialogResult = null;
		return result;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
