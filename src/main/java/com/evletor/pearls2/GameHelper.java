package com.evletor.pearls2;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;

/**
 * Holds the game services clients the activity asked for, connects them on start and on a user's
 * sign-in, tells the activity when they are connected, and disconnects them on stop.
 */
class GameHelper implements GamesClient.ConnectionListener {
    private static final String TAG = "GameHelper";

    private final BaseGameActivity mActivity;
    GamesClient mGamesClient;
    AppStateClient mAppStateClient;
    // Cleared by a sign-out, so that the next start does not sign the user in again.
    private boolean mConnectOnStart = true;

    GameHelper(BaseGameActivity activity, int requestedClients) {
        mActivity = activity;
        // Each requested bit creates its client. A client that was not requested stays null, and
        // every use below checks for that.
        if ((requestedClients & BaseGameActivity.CLIENT_GAMES) != 0) {
            mGamesClient = new GamesClient(this);
        }
        if ((requestedClients & BaseGameActivity.CLIENT_APPSTATE) != 0) {
            mAppStateClient = new AppStateClient();
        }
    }

    void onStart() {
        if (mConnectOnStart) {
            connect();
        }
    }

    /**
     * Only the games client is disconnected. mConnectOnStart is kept, so the next start reconnects
     * unless the user signed out.
     */
    void onStop() {
        if (mGamesClient != null) {
            mGamesClient.disconnect();
        }
    }

    void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Sign-in has no resolution screen here, so no result belongs to the helper.
        Log.i(TAG, "result " + responseCode + " of request " + requestCode + " left alone");
    }

    void beginUserInitiatedSignIn() {
        // A user's sign-in undoes an earlier sign-out, so later starts connect again.
        mConnectOnStart = true;
        connect();
    }

    /**
     * The activity gets no callback for a sign-out.
     */
    void signOut() {
        mConnectOnStart = false;
        if (mGamesClient != null) {
            mGamesClient.signOut();
            mGamesClient.disconnect();
        }
    }

    /**
     * With no games client, success is reported at once, on the calling thread.
     */
    private void connect() {
        if (mGamesClient != null) {
            mGamesClient.connect();
        } else {
            onConnected(); // the app state client alone has no connection to make
        }
    }

    @Override
    public void onConnected() {
        mActivity.onSignInSucceeded();
    }
}
