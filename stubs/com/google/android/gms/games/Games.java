/*
 * Stand-in for Play Games' achievements and leaderboards, which cannot be had here: a plain
 * in-memory game server that keeps what it is sent. Only the members that the app calls.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Object API = new Object();
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        checkConnected(client);
        client.disconnect();
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Achievements {
        /** Unlocked achievement ids. */
        public static final Set<String> unlocked = new LinkedHashSet<>();
        /** Steps added to each incremental achievement id. */
        public static final Map<String, Integer> steps = new HashMap<>();

        public static void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            unlocked.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            checkConnected(client);
            steps.merge(id, numSteps, Integer::sum);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        /** The best score submitted to each leaderboard id. */
        public static final Map<String, Long> scores = new HashMap<>();

        public static void submitScore(GoogleApiClient client, String id, long score) {
            checkConnected(client);
            scores.merge(id, score, Math::max);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }
}
