/*
 * Stand-in for com.google.android.gms.games.Games of Google Play games services (not served). It
 * talks to no server: achievements unlocked or incremented through a connected client are kept
 * (getUnlockedAchievements(), getAchievementSteps()); like the SDK, the calls throw
 * IllegalStateException while the client is not connected.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	private static final Set<String> unlockedAchievements = new LinkedHashSet<String>();
	private static final Map<String, Integer> achievementSteps = new LinkedHashMap<String, Integer>();

	public static final com.google.android.gms.games.achievement.Achievements Achievements =
			new com.google.android.gms.games.achievement.Achievements() {
		@Override
		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			checkConnected(apiClient);
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").setPackage("com.google.android.gms");
		}

		@Override
		public void increment(GoogleApiClient apiClient, String id, int numSteps) {
			checkConnected(apiClient);
			synchronized (Games.class) {
				Integer steps = achievementSteps.get(id);
				// Steps add up without limit and never unlock, unlike Play games, which caps them
				// at the achievement's total and unlocks it.
				achievementSteps.put(id, (steps == null ? 0 : steps) + numSteps);
			}
		}

		@Override
		public void unlock(GoogleApiClient apiClient, String id) {
			checkConnected(apiClient);
			synchronized (Games.class) {
				unlockedAchievements.add(id);
			}
		}
	};

	public static final Players Players = new Players();

	/** Games.Players: the player id is the signed-in account's, only while the client is connected. */
	public static final class Players {
		public String getCurrentPlayerId(GoogleApiClient apiClient) {
			checkConnected(apiClient);
			return apiClient.getSignedInAccount();
		}
	}

	private Games() {
	}

	public static void setViewForPopups(GoogleApiClient apiClient, View gamesContentView) {
	}

	public static synchronized Set<String> getUnlockedAchievements() {
		return new LinkedHashSet<String>(unlockedAchievements);
	}

	public static synchronized Map<String, Integer> getAchievementSteps() {
		return new LinkedHashMap<String, Integer>(achievementSteps);
	}

	private static void checkConnected(GoogleApiClient apiClient) {
		if (apiClient == null || !apiClient.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}
}
