// Stand-in for the Tapjoy offers SDK: only the members the game calls. It keeps a points
// balance, which starts at 0 and can only fall, since no offer can be completed here.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
    private static final String TAG = "Tapjoy";
    private static final String CURRENCY = "points";
    private static TapjoyConnect instance; // null until requestTapjoyConnect

    private final String appId;
    private int balance;
    private TapjoyEarnedPointsNotifier earnedNotifier; // would hear of completed offers

    private TapjoyConnect(String appId) {
        this.appId = appId;
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        // The context and secret key are ignored, and each call makes a new instance whose balance
        // is 0; Tapjoy keeps the balance on its servers.
        instance = new TapjoyConnect(appId);
        Log.i(TAG, "connect appId=" + appId);
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
        earnedNotifier = notifier;
        Log.i(TAG, "earned-points notifier " + (notifier == null ? "cleared" : "set"));
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        Log.i(TAG, "balance " + balance + " " + CURRENCY);
        notifier.getUpdatePoints(CURRENCY, balance);
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        if (amount < 0 || amount > balance) {
            String error = "cannot spend " + amount + " " + CURRENCY + ", balance is " + balance;
            Log.i(TAG, error);
            notifier.getSpendPointsResponseFailed(error);
            return;
        }
        balance -= amount;
        Log.i(TAG, "spent " + amount + ", balance " + balance);
        notifier.getSpendPointsResponse(CURRENCY, balance);
    }

    public void showOffers() {
        Log.i(TAG, "offer wall for appId=" + appId + ": no offers can be shown here");
    }

    public void sendShutDownEvent() {
        Log.i(TAG, "shutdown appId=" + appId);
    }
}
