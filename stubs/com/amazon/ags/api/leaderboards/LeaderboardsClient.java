// Stand-in for Amazon GameCircle's leaderboards client: keeps each leaderboard's best score and
// lists the leaderboards that have one; the overlay shows nothing and logs them instead.
package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scores are held only in this object, and each handle calls its callback at once inside
 * setCallback; the real GameCircle client sends scores to Amazon's service.
 */
public class LeaderboardsClient {
    private static final String TAG = "GameCircle";

    private final Map<String, Long> best = new LinkedHashMap<>();

    public AGResponseHandle<SubmitScoreResponse> submitScore(String id, long score) {
        boolean error = id == null || id.isEmpty();
        if (error) {
            Log.i(TAG, "score " + score + ": no leaderboard id");
        } else {
            best.merge(id, score, Math::max);
            Log.i(TAG, "leaderboard " + id + " score " + score + " best " + best.get(id));
        }
        SubmitScoreResponse response = new SubmitScoreResponse(error);
        return callback -> callback.onComplete(response);
    }

    public AGResponseHandle<GetLeaderboardsResponse> getLeaderboards() {
        List<Leaderboard> boards = new ArrayList<>();
        for (Map.Entry<String, Long> e : best.entrySet()) {
            boards.add(new Leaderboard(e.getKey(), e.getKey(), "best " + e.getValue()));
        }
        GetLeaderboardsResponse response = new GetLeaderboardsResponse(false, Collections.unmodifiableList(boards));
        return callback -> callback.onComplete(response);
    }

    public void showLeaderboardsOverlay() {
        Log.i(TAG, "leaderboards overlay (nothing shown): " + best);
    }
}
