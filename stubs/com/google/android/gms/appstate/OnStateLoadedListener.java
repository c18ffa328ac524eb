// Stand-in for Google Play game services' app state listener: how AppStateClient answers a load,
// a resolve, or a conflict between the local and the saved data.
package com.google.android.gms.appstate;

public interface OnStateLoadedListener {
    void onStateLoaded(int statusCode, int stateKey, byte[] data);

    void onStateConflict(int stateKey, String ver, byte[] localData, byte[] serverData);
}
