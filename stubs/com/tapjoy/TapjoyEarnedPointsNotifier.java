// Stand-in for the Tapjoy SDK's earned-points callback, as the game implements it.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
