package com.evletor.pearls2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

// Launches the game as Android does and plays the GL thread's part, which Robolectric has no surface for.
final class Launch {
    /**
     * Every GL call returns null, so a GL call with a primitive result would throw
     * NullPointerException on unboxing.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
    static ActivityController<Pearls2Activity> controller;
    // The data copy's background work, held back until the test lets it run.
    static List<Runnable> copy;

    // Creates the activity with the store a store build sets in onCreate; the data copy waits.
    static Pearls2Activity create(Pearls2Activity.IAPTYPE store) {
        // A new list per launch, so tasks from an earlier test never leak in.
        copy = new ArrayList<>();
        // AsyncTask work is only queued here and runs when a test runs the list.
        ShadowPausedAsyncTask.overrideExecutor(copy::add);
        controller = Robolectric.buildActivity(Pearls2Activity.class).create();
        Pearls2Activity a = controller.get();
        // Set after create, so onCreate has already run with the activity's own store.
        a.m_IAP_type = store;
        if (store == Pearls2Activity.IAPTYPE.GOOGLEPLAY) {
            a.CreateGameServices();
            Chartboost cb = Chartboost.sharedChartboost();
            cb.onCreate(a, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", null);
            // The activity's private cb field is set by reflection.
            ReflectionHelpers.setField(a, "cb", cb);
        }
        return a;
    }

    // The whole start: created, started, resumed and shown, with the data copy run to its end.
    static Pearls2Activity start(Pearls2Activity.IAPTYPE store) {
        Pearls2Activity a = create(store);
        controller.start().postCreate(null).resume().visible();
        // The copy runs before idle, so what it posts to the main looper is then handled.
        copy.forEach(Runnable::run);
        idle();
        return a;
    }

    // The GL thread's surface callbacks at 1280x720.
    static OpenGLRenderer surface(Pearls2Activity a) {
        OpenGLRenderer renderer = renderer(a);
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 1280, 720);
        idle();
        return renderer;
    }

    static OpenGLSurfaceView view(Pearls2Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The GL view is the content view's first child.
        return (OpenGLSurfaceView) content.getChildAt(0);
    }

    static OpenGLRenderer renderer(Pearls2Activity a) {
        return view(a).mRenderer;
    }

    static List<String> log(String tag) {
        // Only each entry's message is kept, in log order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static List<String> engine() {
        return log("pearls2_engine");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
