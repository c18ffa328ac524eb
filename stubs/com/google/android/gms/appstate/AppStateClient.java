// Stand-in for Google Play game services' AppStateClient: keeps the data saved under each key in
// memory. There is no server, so no conflict arises on its own; answers come at once.
package com.google.android.gms.appstate;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppStateClient {
    public static final int STATUS_OK = 0;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    public static final int STATUS_NETWORK_ERROR_STALE_DATA = 3;
    public static final int STATUS_NETWORK_ERROR_NO_DATA = 4;
    public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;
    private static final String TAG = "AppStateClient";

    private final Map<Integer, byte[]> saved = new HashMap<>();

    public void updateState(int key, byte[] data) {
        saved.put(key, data.clone());
        Log.i(TAG, "update " + key + ": " + data.length + " bytes");
    }

    public void loadState(OnStateLoadedListener listener, int key) {
        byte[] data = saved.get(key);
        Log.i(TAG, "load " + key + (data == null ? ": never saved" : ""));
        listener.onStateLoaded(data == null ? STATUS_STATE_KEY_NOT_FOUND : STATUS_OK, key,
                data == null ? null : data.clone());
    }

    public void resolveState(OnStateLoadedListener listener, int key, String version, byte[] data) {
        saved.put(key, data.clone());
        Log.i(TAG, "resolve " + key + " version " + version + ": " + data.length + " bytes");
        listener.onStateLoaded(STATUS_OK, key, data.clone());
    }
}
