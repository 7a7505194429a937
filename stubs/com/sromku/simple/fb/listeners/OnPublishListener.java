/*
 * Stand-in for com.sromku.simple.fb.listeners.OnPublishListener of Simple Facebook 2.x (not served):
 * an abstract listener whose callbacks all do nothing unless overridden.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

	public void onComplete(String response) {
	}

	public void onFail(String reason) {
	}
}
