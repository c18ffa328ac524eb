// Stand-in for Amazon GameCircle's achievements client: keeps each achievement's progress
// (percent, never going back); the overlay shows nothing and logs the progress instead.
package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
    private static final String TAG = "GameCircle";

    private final Map<String, Float> progress = new LinkedHashMap<>();

    public AGResponseHandle<UpdateProgressResponse> updateProgress(String id, float percent) {
        boolean error = id == null || id.isEmpty() || !(percent >= 0f && percent <= 100f);
        if (error) {
            Log.i(TAG, "achievement " + id + ": bad progress " + percent);
        } else {
            progress.merge(id, percent, Math::max);
            Log.i(TAG, "achievement " + id + " progress " + progress.get(id));
        }
        UpdateProgressResponse response = new UpdateProgressResponse(error);
        return callback -> callback.onComplete(response);
    }

    public void showAchievementsOverlay() {
        Log.i(TAG, "achievements overlay (nothing shown): " + progress);
    }
}
