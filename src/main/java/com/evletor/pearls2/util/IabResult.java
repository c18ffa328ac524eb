package com.evletor.pearls2.util;

// The outcome of an in-app billing operation: its response code and a message for the log.
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code's description is appended once, e.g. "Setup successful. (response: 0:OK)".
        mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    /**
     * Only 0 is success. Every helper code is negative and therefore a failure.
     */
    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
