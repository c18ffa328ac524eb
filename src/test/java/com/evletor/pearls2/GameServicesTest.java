/*
 * Starts the activity for each store type through Launch and checks how renderer calls handle
 * sign-in state, achievements, scores, leaderboards and cloud save, load and conflict resolution.
 * Checks use log tags and the activities started for a result. logged() asserts that a tag's log
 * contains a message and prints that whole log if it does not.
 */
package com.evletor.pearls2;

import static com.evletor.pearls2.Pearls2Activity.IAPTYPE.AMAZON;
import static com.evletor.pearls2.Pearls2Activity.IAPTYPE.GOOGLEPLAY;
import static com.evletor.pearls2.Pearls2Activity.IAPTYPE.PREMIUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

// Game services and cloud state as the engine drives them through the renderer.
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private static void logged(String tag, String msg) {
        assertTrue(tag + " lacks \"" + msg + "\": " + Launch.log(tag), Launch.log(tag).contains(msg));
    }

    @Test
    public void callsAreIgnoredWhileSignedOut() {
        Pearls2Activity a = Launch.start(GOOGLEPLAY);
        OpenGLRenderer r = Launch.renderer(a);
        r.GameServices_SignOut();
        assertFalse(r.GameServices_IsSignedIn());
        logged("GamesClient", "signed out");
        // The GamesClient log lines are counted here so the next calls can be shown to log nothing
        // while signed out.
        int before = Launch.log("GamesClient").size();
        r.GameServices_UnlockAchievement("ach01", 100f);
        r.GameServices_SubmitScore(10);
        r.GameServices_ShowAchievement();
        r.GameServices_ShowLeaderboard();
        assertEquals(before, Launch.log("GamesClient").size());
        // No achievement or leaderboard screen was started either.
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // After signing in again, the same unlock reaches the client.
        r.GameServices_SignIn();
        assertTrue(r.GameServices_IsSignedIn());
        r.GameServices_UnlockAchievement("ach01", 100f);
        logged("GamesClient", "achievement CgkI7pCPtIEDEAIQAw unlocked");
    }

    @Test
    public void achievementsScoresAndScreens() {
        Pearls2Activity a = Launch.start(GOOGLEPLAY);
        OpenGLRenderer r = Launch.renderer(a);
        // A GOOGLEPLAY start is already signed in, without any user action.
        assertTrue(r.GameServices_IsSignedIn());
        r.GameServices_UnlockAchievement("ach16", 100f);
        r.GameServices_SubmitScore(50);
        // The lower second score is still submitted; the log shows it next to the best so far, 50.
        r.GameServices_SubmitScore(20);
        logged("GamesClient", "achievement CgkI7pCPtIEDEAIQAQ unlocked");
        logged("GamesClient", "score 20 on CgkI7pCPtIEDEAIQEQ, best 50");

        r.GameServices_ShowAchievement();
        IntentForResult shown = shadowOf(a).getNextStartedActivityForResult();
        // Both screens use request code 5001.
        assertEquals(5001, shown.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
        r.GameServices_ShowLeaderboard();
        shown = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(5001, shown.requestCode);
        assertEquals("CgkI7pCPtIEDEAIQEQ", shown.intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void savedStateLoadsIntoTheEngine() {
        OpenGLRenderer r = Launch.renderer(Launch.start(GOOGLEPLAY));
        // A 12-byte save followed by a load must reach the engine with the same length.
        r.GameServices_CloudSave(new byte[12]);
        r.GameServices_CloudLoad();
        logged("pearls2_engine", "cloud loaded 12 bytes");
    }

    @Test
    public void loadBeforeAnySaveFindsNoKey() {
        OpenGLRenderer r = Launch.renderer(Launch.start(GOOGLEPLAY));
        r.GameServices_CloudLoad();
        // A load with nothing saved reports the not-found status and passes no data to the engine.
        logged("pearls2", "Cloud: STATUS_STATE_KEY_NOT_FOUND ");
        assertTrue(Launch.engine().stream().noneMatch(m -> m.startsWith("cloud loaded")));
    }

    @Test
    public void resolvePassesTheConflictsVersionBack() {
        Pearls2Activity a = Launch.start(GOOGLEPLAY);
        // The engine sees the sizes of both conflicting buffers. The resolve must carry the
        // conflict's version, v7, back to the state client for key 0.
        a.onStateConflict(0, "v7", new byte[3], new byte[5]);
        logged("pearls2_engine", "cloud conflict 3 5");
        Launch.renderer(a).GameServices_CloudResolve(new byte[5]);
        logged("AppStateClient", "resolve 0 version v7: 5 bytes");
        logged("pearls2_engine", "cloud loaded 5 bytes");
    }

    @Test
    public void amazonUsesGameCircleWhileResumed() {
        Pearls2Activity a = Launch.start(AMAZON);
        OpenGLRenderer r = Launch.renderer(a);
        logged("pearls2", "AMAZON: GameCircle ready");
        r.GameServices_UnlockAchievement("ach01", 50f);
        r.GameServices_SubmitScore(7);
        logged("pearls2", "AMAZON: GameCircle achievements success");
        // Pausing and resuming initializes the service again, so the init line appears twice.
        Launch.controller.pause().resume();
        assertEquals(2, Collections.frequency(Launch.log("pearls2"), "AMAZON: Init GameCircle"));
    }

    @Test
    public void premiumSignInFailsQuietly() {
        // On a PREMIUM start, sign-in is expected to fail and leave the renderer signed out, and
        // sign-out must not throw.
        OpenGLRenderer r = Launch.renderer(Launch.start(PREMIUM));
        r.GameServices_SignIn();
        r.GameServices_SignOut();
        logged("pearls2", "GAMESERVICES: Sign-in failed.");
        assertFalse(r.GameServices_IsSignedIn());
    }
}
