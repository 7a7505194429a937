/*
 * Stand-in for com.sromku.simple.fb.listeners.OnInviteListener of Simple Facebook 2.x (not served).
 */
package com.sromku.simple.fb.listeners;

import java.util.List;

public interface OnInviteListener {
	void onComplete(List<String> invitedFriends, String requestId);

	void onCancel();

	void onException(Throwable throwable);

	void onFail(String reason);
}
