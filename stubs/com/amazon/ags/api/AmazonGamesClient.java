// Stand-in for the Amazon GameCircle SDK's client: only the members the game calls. One client
// per process keeps achievement progress and best scores across initialize and release.
package com.amazon.ags.api;

import android.app.Activity;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient {
    private static final String TAG = "GameCircle";
    private static AmazonGamesClient client; // made by the first successful initialize

    private final AchievementsClient achievements = new AchievementsClient();
    private final LeaderboardsClient leaderboards = new LeaderboardsClient();
    private EnumSet<AmazonGamesFeature> features;

    public static void initialize(Activity activity, AmazonGamesCallback callback,
            EnumSet<AmazonGamesFeature> features) {
        if (activity == null || features == null || features.isEmpty()) {
            Log.i(TAG, "cannot initialize: needs an activity and features");
            callback.onServiceNotReady(AmazonGamesStatus.CANNOT_INITIALIZE);
            return;
        }
        if (client == null) {
            client = new AmazonGamesClient();
        }
        client.features = EnumSet.copyOf(features);
        Log.i(TAG, "ready features=" + features);
        callback.onServiceReady(client);
    }

    public static void release() {
        Log.i(TAG, "released");
    }

    // Null when Achievements was not among the features asked for.
    public AchievementsClient getAchievementsClient() {
        return features.contains(AmazonGamesFeature.Achievements) ? achievements : null;
    }

    // Null when Leaderboards was not among the features asked for.
    public LeaderboardsClient getLeaderboardsClient() {
        return features.contains(AmazonGamesFeature.Leaderboards) ? leaderboards : null;
    }
}
