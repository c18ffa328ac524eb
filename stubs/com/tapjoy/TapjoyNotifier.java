// Stand-in for the Tapjoy SDK's points-balance callback, as the game implements it.
package com.tapjoy;

public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
