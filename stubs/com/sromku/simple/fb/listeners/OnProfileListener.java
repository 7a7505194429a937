/*
 * Stand-in for com.sromku.simple.fb.listeners.OnProfileListener of Simple Facebook 2.x (not served):
 * an abstract listener whose callbacks all do nothing unless overridden.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener {

	public void onComplete(Profile response) {
	}

	public void onThinking() {
	}

	public void onException(Throwable throwable) {
	}

	public void onFail(String reason) {
	}
}
