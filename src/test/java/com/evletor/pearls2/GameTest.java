/*
 * Checks how Pearls2Activity starts, runs and stops, using the helpers in Launch to drive it under
 * Robolectric. Each test first calls Launch.create, which queues the data copy without running it,
 * or Launch.start, which also runs the copy and drains the main looper. The tests then assert on
 * the engine's log lines under the "pearls2_engine" tag, where index 0 is always the "init" line.
 * They also check the shadows of dialogs, intents, alarms and notifications.
 */
package com.evletor.pearls2;

import static com.evletor.pearls2.Pearls2Activity.IAPTYPE.PREMIUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The path where the tests expect the copied data pack, in the app's external files directory.
     */
    static File pack() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "mermaids_android.vpx");
    }

    @Test
    public void startCopiesThePackAndInitialisesTheEngineInLandscape() {
        Pearls2Activity a = Launch.start(PREMIUM);
        // After start, the queued copy has run, so the pack exists and is not empty.
        assertTrue(pack().length() > 0);
        // Robolectric's screen is portrait, 320x470: the engine gets it turned.
        assertEquals("init " + a.m_sDataPath + " " + Locale.getDefault().getLanguage() + " 470x320", Launch.engine().get(0));
        // The renderer is reached through the content view's first child, which the activity adds
        // once it has initialised.
        assertTrue(Launch.renderer(a) != null && a.m_bInitialized);
    }

    @Test
    public void packOfTheExactSizeIsNotCopied() throws Exception {
        // The file is made before the activity exists, so onCreate finds it already there.
        pack().getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(pack(), "rw")) {
            // setLength only sizes the file. The test expects this exact length alone to make the
            // activity skip the copy: nothing is queued in Launch.copy and the length stays the
            // same.
            file.setLength(48095099);
        }
        Pearls2Activity a = Launch.create(PREMIUM);
        assertTrue(Launch.copy.isEmpty() && a.m_bInitialized);
        assertEquals(48095099, pack().length());
    }

    @Test
    public void abortFinishesWithoutAnErrorDialog() {
        Pearls2Activity a = Launch.create(PREMIUM);
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the progress dialog's button aborts. The held copy work then runs anyway, and
        // idling lets its result reach the main thread.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.copy.forEach(Runnable::run);
        Launch.idle();
        assertTrue(a.isFinishing());
        // No error dialog replaces the progress one, and the engine never gets its init line.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertTrue(Launch.engine().isEmpty());
    }

    @Test
    public void failedCopyShowsItsErrorThenFinishes() {
        // A directory at the pack's path makes the copy fail, and the failure's message is shown
        // in the dialog.
        pack().mkdirs();
        Pearls2Activity a = Launch.start(PREMIUM);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(error).getMessage().toString().contains("Is a directory"));
        // The activity stays open until the error dialog's button is pressed.
        assertFalse(a.isFinishing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void framesRunUntilTheBackPressQuitsTheEngine() {
        // GOOGLEPLAY makes Launch.create set up game services and Chartboost, which leads to the
        // TapJoy activation log line.
        Pearls2Activity a = Launch.start(Pearls2Activity.IAPTYPE.GOOGLEPLAY);
        OpenGLRenderer renderer = Launch.surface(a);
        // Launch.surface already sent 1280x720 once, so the engine logs "resize 1280x720" twice.
        // TapJoy is still activated only once.
        renderer.onSurfaceChanged(Launch.GL, 1280, 720);
        assertEquals(1, Launch.log("pearls2").stream().filter("TapJoy: Activate"::equals).count());
        renderer.onDrawFrame(Launch.GL);
        assertFalse(a.isFinishing());
        // The back press is only handed to the engine. The activity finishes on the next frame,
        // when the engine's frame reports quit.
        a.onBackPressed();
        renderer.onDrawFrame(Launch.GL);
        assertTrue(a.isFinishing());
        // Indexes 1 to 6 skip the init line at index 0.
        assertEquals(List.of("resume", "resize 1280x720", "resize 1280x720", "frame", "back pressed", "frame: quit"),
                Launch.engine().subList(1, 7));
    }

    @Test
    public void touchesReachTheEngineOnTheGlThread() throws Exception {
        Pearls2Activity a = Launch.start(PREMIUM);
        OpenGLSurfaceView view = Launch.view(a);
        long now = SystemClock.uptimeMillis();
        // The GL thread waits until all three are handled, and the framework reuses one event.
        CountDownLatch glThread = new CountDownLatch(1);
        // This blocking task keeps the GL thread busy, so all three dispatches happen before any
        // touch is handled.
        view.queueEvent(() -> { try { glThread.await(); } catch (InterruptedException e) { } });
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0);
        view.dispatchTouchEvent(event);
        event.setAction(MotionEvent.ACTION_MOVE);
        event.setLocation(30, 40);
        view.dispatchTouchEvent(event);
        event.setAction(MotionEvent.ACTION_UP);
        event.setLocation(50, 60);
        view.dispatchTouchEvent(event);
        glThread.countDown();
        // Polls for up to 100 × 20 ms, which is two seconds, while the GL thread logs the touches.
        for (int wait = 0; wait < 100 && !Launch.engine().contains("touch up"); wait++) {
            Thread.sleep(20);
        }
        // Each line keeps the coordinates that the shared event had at its own dispatch. The up
        // touch is logged without coordinates.
        assertEquals(List.of("touch down 10.0 20.0", "touch move 30.0 40.0", "touch up"), Launch.engine().subList(1, 4));
    }

    @Test
    public void resumeWaitsForTheWindowFocus() {
        Pearls2Activity a = Launch.start(PREMIUM);
        // The window loses focus, then the activity is paused and resumed. The engine's last line
        // stays "menu pause", so a resume without focus does not resume the menu.
        Launch.controller.windowFocusChanged(false).pause().resume();
        assertEquals("menu pause", Launch.engine().get(Launch.engine().size() - 1));
        // Focus is gained twice, but only one "menu resume" is logged, so a repeated gain does
        // nothing.
        Launch.controller.windowFocusChanged(true).windowFocusChanged(true);
        assertEquals(1, Launch.engine().stream().filter("menu resume"::equals).count());
        Launch.controller.pause().stop().destroy();
        assertEquals("destroy", Launch.engine().get(Launch.engine().size() - 1));
    }

    @Test
    public void rendererServices() {
        Pearls2Activity a = Launch.start(PREMIUM);
        OpenGLRenderer renderer = Launch.renderer(a);
        // The date string is the current local date in eight digits: year, month, day.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), renderer.GetDateTimeString());
        // Robolectric's default screen counts as a phone.
        assertTrue(renderer.IsPhone());
        renderer.OpenURL("http://localhost/news");
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/news", browser.getDataString());
        String user = a.GetUUID();
        // A second activity reports the same UUID, so the value outlives the activity that made
        // it.
        assertEquals(user, Launch.start(PREMIUM).GetUUID());
    }

    @Test
    public void xlargeScreenAtAListedDensityIsATablet() {
        // The qualifiers must be set before start so that the new activity sees the xlarge screen.
        RuntimeEnvironment.setQualifiers("xlarge-hdpi");
        assertFalse(Launch.renderer(Launch.start(PREMIUM)).IsPhone());
    }

    @Test
    public void localNotificationShowsWhenItsAlarmFires() {
        Pearls2Activity a = Launch.start(PREMIUM);
        // The two notifications, with ids 7 and 8, are set for 30 and 60 minutes ahead.
        Launch.renderer(a).AddLocalNotification(7, "text", 30);
        Launch.renderer(a).AddLocalNotification(8, "other", 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The first alarm falls within (29, 30] minutes of now, so the last argument is taken as
        // minutes.
        assertTrue(ahead > 29 * 60 * 1000 && ahead <= 30 * 60 * 1000);
        alarms.getScheduledAlarms().forEach(alarms::fireAlarm);
        Launch.idle();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 7 is looked up by the id given to AddLocalNotification. There are two
        // notifications in all, so each id is shown separately.
        Notification shown = shadowOf(nm).getNotification(7);
        assertEquals("League of Mermaids", shadowOf(shown).getContentTitle());
        assertEquals("text", shadowOf(shown).getContentText());
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }
}
