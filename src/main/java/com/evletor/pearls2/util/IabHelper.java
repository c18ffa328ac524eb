/*
 * Binds to the Play Store billing service, checks that it supports in-app billing v3, and then
 * serves inventory queries, price lookups, purchases and consumption through the bound
 * IInAppBillingService. startSetup must report success first, because every later service call
 * takes its service from checkSetupDone. Inventory, price and consume calls make the blocking
 * service call on a new thread and post their listener call to the main looper. launchPurchaseFlow
 * calls the service on the caller's thread and leaves its result to handleActivityResult, which
 * the activity forwards from onActivityResult. Every result is an IabResult whose message ends
 * with getResponseDesc's text for its code.
 */
package com.evletor.pearls2.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's helper for Play Store in-app billing v3. Calls made before setup has succeeded throw
 * IllegalStateException. Async service calls run on a thread and report on the main thread. Only
 * purchases whose signature verifies against the public key are reported.
 */
public class IabHelper {
    /**
     * Non-negative codes come from the service, while the negative -100x codes are made by this
     * helper; getResponseDesc names both ranges.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    public static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * These are the product ids whose prices loadPrices requests, so any other item never gets a
     * price.
     */
    static final String[] ITEM_SKUS = {"50sc", "200sc", "1000sc"};
    private static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mPublicKey;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Worker threads write this map in loadPrices and GetItemPrice reads it from any thread. A
     * later load overwrites prices by product id but never removes one.
     */
    private final Map<String, String> mPrices = new ConcurrentHashMap<>();
    /**
     * These are written in the connection callbacks and read by checkSetupDone on whatever thread
     * calls it.
     */
    private volatile IInAppBillingService mService;
    private volatile boolean mSetupDone;
    private boolean mDebugLog;
    /**
     * Request code and listener of the pending purchase flow. handleActivityResult matches the
     * code and clears the listener, so only one flow is tracked at a time.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept, so the bind and package lookups do not hold on to the
        // passed activity.
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A null interface is mapped to code 3 (Billing Unavailable) without calling the
                // service.
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : service.isBillingSupported(API_VERSION, mContext.getPackageName(),
                                    ITEM_TYPE_INAPP);
                    // The service is stored even when v3 is unsupported, but mSetupDone stays
                    // false, so checkSetupDone still refuses every call.
                    mService = service;
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, mSetupDone ? "Setup successful."
                            : "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Setup failed.");
                }
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A disconnect clears only the service and leaves mSetupDone set; checkSetupDone
                // then throws on the null service.
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // If no matching service exists on the device, or binding is refused, the listener gets
        // code 3 at once, before startSetup returns. Otherwise it is called later from
        // onServiceConnected.
        boolean found = !mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty();
        if (!found || !mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails,
            final QueryInventoryFinishedListener listener) {
        // This throws on the caller's thread before any thread starts; the returned service
        // snapshot is then used for the whole query.
        final IInAppBillingService service = checkSetupDone("queryInventory");
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                // The inventory keeps any purchases added before an error, so a failed result can
                // arrive with a partly filled inventory.
                result = queryPurchases(service, inventory);
            } catch (Exception e) { // RemoteException, or a malformed answer
                result = new IabResult(e instanceof RemoteException ? IABHELPER_REMOTE_EXCEPTION
                        : IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e);
            }
            // Prices load even when the purchase query failed; loadPrices only logs its own errors
            // and never changes result.
            if (querySkuDetails) {
                loadPrices(service);
            }
            final IabResult finalResult = result;
            // The report runs on the main thread after loadPrices has finished, so GetItemPrice
            // already returns the new prices inside the listener.
            mMainHandler.post(() -> listener.onQueryInventoryFinished(finalResult, inventory));
        }, TAG).start();
    }

    public void LoadItemPrices() {
        final IInAppBillingService service = checkSetupDone("LoadItemPrices");
        // There is no listener, so callers learn of the prices only by calling GetItemPrice.
        new Thread(() -> loadPrices(service), TAG).start();
    }

    public String GetItemPrice(String sku) {
        // Returns "" rather than null for a null sku or an unpriced product; the lookup uses the
        // exact product id, including case.
        String price = sku == null ? null : mPrices.get(sku);
        return price == null ? "" : price;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        IInAppBillingService service = checkSetupDone("launchPurchaseFlow");
        IabResult result;
        try {
            // This blocks the calling thread; the empty last argument is the developer payload.
            Bundle buy = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, "");
            // An OK answer without a BUY_INTENT becomes IABHELPER_BAD_RESPONSE below; any other
            // code is passed on unchanged.
            int response = getResponseCode(buy);
            @SuppressWarnings("deprecation")
            PendingIntent pending = response == BILLING_RESPONSE_RESULT_OK
                    ? (PendingIntent) buy.getParcelable(BUY_INTENT) : null;
            if (pending != null) {
                logDebug("Launching buy intent for " + sku + ", request code " + requestCode);
                // These are stored before launching, so handleActivityResult can claim the result
                // that returns with this request code.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pending.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK
                    ? IABHELPER_BAD_RESPONSE : response, "Unable to buy item " + sku + ".");
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to get buy intent.");
        }
        Log.e(TAG, "In-app billing error: " + result);
        // Any earlier pending flow is dropped as well. A null listener means the failure is only
        // logged.
        mPurchaseListener = null;
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /** Returns false for any request but the pending purchase flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (requestCode != mRequestCode || listener == null) {
            return false;
        }
        // The listener is cleared before it runs, so a second delivery of the same result returns
        // false.
        mPurchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        // The cancel and result-code checks come first. For example, RESULT_OK with null data
        // yields response -1002 and is reported as "Problem purchasing item" with Bad response.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            String json = data.getStringExtra(INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
            try {
                if (json == null || signature == null) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data or signature.");
                } else if (!verify(json, signature)) {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED,
                            "Signature verification failed for " + new Purchase(json).getSku());
                } else {
                    // The JSON is parsed only after the signature matched its exact text.
                    purchase = new Purchase(json);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                }
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        logDebug("Purchase result: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = checkSetupDone("consume");
        new Thread(() -> {
            IabResult result;
            try {
                // The token is "" when the purchase JSON had no purchaseToken; the service's code
                // becomes the result unchanged.
                int response = service.consumePurchase(API_VERSION, mContext.getPackageName(),
                        purchase.getToken());
                result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                        ? "Consumed " : "Error consuming ") + purchase.getSku());
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming " + purchase.getSku());
            }
            final IabResult finalResult = result;
            mMainHandler.post(() -> listener.onConsumeFinished(purchase, finalResult));
        }, TAG).start();
    }

    static String getResponseDesc(int code) {
        // The negative list begins with a slash, so its index 0 is empty; this lines the names up
        // with -1000 - code.
        String[] names = (code >= 0 ? "OK/User Canceled/Service Unavailable/Billing Unavailable/"
                + "Item unavailable/Developer Error/Error/Item Already Owned/Item not owned"
                : "/Remote exception/Bad response/Signature verification failed/Send intent failed/"
                + "User cancelled/Unknown purchase response").split("/");
        // For example, -1003 gives i = 3 and "Signature verification failed", and 3 gives "Billing
        // Unavailable". Both 9 and -1007 fall outside their lists and give "Unknown".
        int i = code >= 0 ? code : -1000 - code;
        return code + ":" + (i >= 0 && i < names.length ? names[i] : "Unknown");
    }

    private IInAppBillingService checkSetupDone(String operation) {
        // The volatile field is read once, so a disconnect after the check cannot make the
        // returned service null.
        IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform " + operation);
        }
        return service;
    }

    // Reads every owned in-app item, page by page; an item whose signature fails is left out.
    private IabResult queryPurchases(IInAppBillingService service, Inventory inventory)
            throws RemoteException, JSONException {
        String continuationToken = null;
        do {
            // continuationToken is null for the first page; each later page passes the token from
            // the previous answer.
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(),
                    ITEM_TYPE_INAPP, continuationToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
            // The two lists pair up by index, so differing sizes count as a bad answer.
            if (data == null || signatures == null || signatures.size() != data.size()) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "getPurchases() lacks purchase data.");
            }
            for (int i = 0; i < data.size(); i++) {
                // Unverified entries are skipped without failing the query, and a later purchase
                // with the same product id replaces the earlier one in the inventory.
                if (verify(data.get(i), signatures.get(i))) {
                    // A malformed JSON entry throws JSONException out of the whole query.
                    inventory.addPurchase(new Purchase(data.get(i)));
                }
            }
            continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuationToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private void loadPrices(IInAppBillingService service) {
        Bundle query = new Bundle();
        // This always asks for the fixed ITEM_SKUS list, whatever the inventory holds.
        query.putStringArrayList(ITEM_ID_LIST, new ArrayList<>(Arrays.asList(ITEM_SKUS)));
        try {
            Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(),
                    ITEM_TYPE_INAPP, query);
            int response = getResponseCode(details);
            // A non-OK code or a missing list skips the update and keeps any prices loaded
            // earlier.
            ArrayList<String> list = response == BILLING_RESPONSE_RESULT_OK
                    ? details.getStringArrayList(DETAILS_LIST) : null;
            if (list == null) {
                Log.e(TAG, "getSkuDetails() failed: " + getResponseDesc(response));
                return;
            }
            for (String json : list) {
                JSONObject o = new JSONObject(json);
                // A detail lacking productId or price throws JSONException, and the entries stored
                // before it stay in place.
                mPrices.put(o.getString("productId"), o.getString("price"));
            }
            logDebug("Prices loaded: " + mPrices);
        } catch (RemoteException | JSONException e) {
            Log.e(TAG, "Failed to load item prices: " + e);
        }
    }

    // A response code may come as an Integer or a Long; a bundle without one means OK.
    @SuppressWarnings("deprecation")
    private static int getResponseCode(Bundle b) {
        // A null bundle counts as a bad response, unlike a bundle that simply lacks the key.
        Object o = b == null ? IABHELPER_BAD_RESPONSE : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // Integer and Long both go through Number.intValue; any other type, such as a String,
        // counts as a bad response.
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    private boolean verify(String signedData, String signature) {
        try {
            // The key is decoded and parsed on every call. A malformed key throws and is caught
            // below, so verification fails instead of the caller.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            // The signature is Base64 over the UTF-8 bytes of the exact purchase JSON, so any
            // change to that text fails the check.
            if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Signature check failed: " + e);
        }
        // This is reached both for a wrong signature and for any exception above.
        Log.w(TAG, "Purchase signature verification FAILED; refused: " + signedData);
        return false;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
