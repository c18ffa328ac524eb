// Stand-in for Google Play game services' GamesClient: connecting always succeeds; it keeps the
// unlocked achievements and the best score of each leaderboard, and logs them.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamesClient {
    public interface ConnectionListener {
        void onConnected();
    }

    private static final String TAG = "GamesClient";
    private final ConnectionListener listener;
    private final Set<String> unlocked = new HashSet<>();
    private final Map<String, Long> best = new HashMap<>();

    public GamesClient(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub, onConnected runs synchronously inside connect(), unlike the real client, which
     * connects asynchronously and reports the result through its callbacks later.
     */
    public void connect() {
        Log.i(TAG, "connected");
        listener.onConnected();
    }

    public void disconnect() {
        Log.i(TAG, "disconnected");
    }

    public void signOut() {
        Log.i(TAG, "signed out");
    }

    public void unlockAchievement(String id) {
        if (unlocked.add(id)) {
            Log.i(TAG, "achievement " + id + " unlocked");
        }
    }

    public void submitScore(String leaderboardId, long score) {
        Long old = best.get(leaderboardId);
        if (old == null || score > old) {
            best.put(leaderboardId, score);
        }
        Log.i(TAG, "score " + score + " on " + leaderboardId + ", best " + best.get(leaderboardId));
    }

    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public Intent getLeaderboardIntent(String id) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", id);
    }
}
