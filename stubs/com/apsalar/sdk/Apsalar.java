// Stand-in for the Apsalar analytics SDK: only the members the game calls; it logs each event.
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

public class Apsalar {
    private static final String TAG = "Apsalar";

    public static void startSession(Context context, String apiKey, String secret) {
        Log.i(TAG, "session start key=" + apiKey);
    }

    // args are name and value pairs: event("level", "score", 10).
    public static void event(String name, Object... args) {
        if (args.length % 2 != 0) {
            throw new IllegalArgumentException("event " + name + ": args must be name and value pairs");
        }
        StringBuilder line = new StringBuilder("event ").append(name);
        for (int i = 0; i < args.length; i += 2) {
            line.append(' ').append(args[i]).append('=').append(args[i + 1]);
        }
        Log.i(TAG, line.toString());
    }
}
