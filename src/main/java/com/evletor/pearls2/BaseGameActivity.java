package com.evletor.pearls2;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appstate.AppStateClient;

/**
 * An activity that uses game services: the subclass names the clients it needs, creates them with
 * CreateGameServices() where the store offers game services, and hears of sign-in through the two
 * callbacks. Without game services a sign-in fails and nothing else happens.
 */
public abstract class BaseGameActivity extends Activity {
    /**
     * These are bit flags. OR them to ask for both clients, e.g. CLIENT_GAMES | CLIENT_APPSTATE =
     * 5. GameHelper tests each bit on its own.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_APPSTATE = 4;

    private final int mRequestedClients;
    GameHelper mHelper;

    protected BaseGameActivity(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    protected void CreateGameServices() {
        mHelper = new GameHelper(this, mRequestedClients);
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();

    /**
     * Precondition: CreateGameServices() has run. Unlike the methods below, this one does not
     * check mHelper. It returns null when CLIENT_APPSTATE was not requested.
     */
    protected AppStateClient getAppStateClient() {
        return mHelper.mAppStateClient;
    }

    /**
     * Without game services the failure callback runs at once, on the caller's thread.
     */
    protected void beginUserInitiatedSignIn() {
        if (mHelper == null) {
            onSignInFailed();
        } else {
            mHelper.beginUserInitiatedSignIn();
        }
    }

    protected void signOut() {
        if (mHelper != null) {
            mHelper.signOut();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHelper != null) {
            mHelper.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHelper != null) {
            mHelper.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        if (mHelper != null) {
            mHelper.onActivityResult(requestCode, responseCode, intent);
        }
    }
}
