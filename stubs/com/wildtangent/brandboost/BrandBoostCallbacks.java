// Stand-in for WildTangent BrandBoost's callbacks, as the game implements them.
package com.wildtangent.brandboost;

public interface BrandBoostCallbacks {
    enum ClosedReason { USER_CLOSED, NO_CAMPAIGN }

    boolean onBrandBoostCampaignReady(String itemKey);

    void onBrandBoostHoverTapped();

    void onBrandBoostItemReady(String itemKey);

    void onBrandBoostClosed(ClosedReason reason);
}
