/*
 * Stand-in for com.google.android.gms.games.achievement.Achievements of Google Play games services
 * (not served): the achievement calls the code makes through Games.Achievements.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {
	Intent getAchievementsIntent(GoogleApiClient apiClient);

	void increment(GoogleApiClient apiClient, String id, int numSteps);

	void unlock(GoogleApiClient apiClient, String id);
}
