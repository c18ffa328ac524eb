// Stand-in for the WildTangent BrandBoost sponsored-offers SDK: only the members the game calls.
// No campaign is served here, so there is never an item key, a hover or an offer to show.
package com.wildtangent.brandboost;

import android.app.Activity;
import android.util.Log;

public class BrandBoost {
    private static final String TAG = "BrandBoost";

    private final BrandBoostCallbacks callbacks;

    public BrandBoost(Activity activity, GameSpecification game, String userId, boolean autoHover,
            BrandBoostCallbacks callbacks) {
        this.callbacks = callbacks;
        Log.i(TAG, "connect partner=" + game.partner + " site=" + game.site + " game=" + game.game
                + " user=" + userId + " autoHover=" + autoHover);
    }

    public void setAutoHover(boolean autoHover) {
        Log.i(TAG, "autoHover=" + autoHover + " (no campaign, no hover)");
    }

    // The key of the item the current campaign offers: null, as no campaign is served here.
    public String retrieveItemKey() {
        return null;
    }

    // With no campaign to show, the offer closes at once.
    public void launch() {
        Log.i(TAG, "launch: no campaign to show");
        callbacks.onBrandBoostClosed(BrandBoostCallbacks.ClosedReason.NO_CAMPAIGN);
    }

    public void itemGranted(String itemKey) {
        Log.i(TAG, "item granted " + itemKey);
    }
}
