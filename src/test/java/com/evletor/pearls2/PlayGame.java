/*
 * Runs the whole game once so its log can be read on standard output, rather than asserting
 * anything. It sets the activity up, waits for the data copy, and plays the GL thread's part
 * through Launch: surface, three frames, a down/move/up touch, then a back press and one more
 * frame. Finally it prints whether the activity is finishing and tears it down.
 */
package com.evletor.pearls2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

// The start: launches the game as Android does and plays it, printing the game's log.
// Run it with: mvn -q test -Dtest=PlayGame
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PlayGame {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<Pearls2Activity> controller = Robolectric.buildActivity(Pearls2Activity.class).setup();
        Pearls2Activity game = controller.get();
        // Unlike Launch.create, this test does not hold the copy back. The loop sleeps and idles
        // the main looper until the game has initialised or is finishing.
        while (!game.m_bInitialized && !game.isFinishing()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("data pack copied: " + new java.io.File(game.m_sDataFileName).length() + " bytes");
        OpenGLRenderer renderer = Launch.surface(game);
        for (int frame = 0; frame < 3; frame++) {
            renderer.onDrawFrame(Launch.GL);
        }
        View view = Launch.view(game);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // x is 10 plus the action code, so the down, move and up touches land at 10, 12 and
            // 11.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10 + action, 20, 0));
        }
        // Gives the GL thread time to handle the queued touches before the back press.
        Thread.sleep(500);
        game.onBackPressed();
        renderer.onDrawFrame(Launch.GL);
        System.out.println("finishing: " + game.isFinishing());
        controller.pause().stop().destroy();
    }
}
