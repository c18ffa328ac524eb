/*
 * Exercises the game's in-app billing under Robolectric. billing() registers Store as the service
 * the bind intent resolves to and builds an IabHelper with a freshly generated RSA public key.
 * Purchases are signed JSON from result(), either fed through onActivityResult or placed in the
 * store's owned bundle by own(). The helper reports through the main looper, so tests call
 * Launch.idle() and await() to let the setup callback and posted reports run before asserting on
 * logs, engine messages and consumed tokens.
 */
package com.evletor.pearls2;

import static com.evletor.pearls2.Pearls2Activity.IAPTYPE.GOOGLEPLAY;
import static com.evletor.pearls2.Pearls2Activity.RC_REQUEST;
import static com.evletor.pearls2.util.IabHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.evletor.pearls2.util.IabHelper;

import java.security.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Both pairs are made once per class: keys signs purchases the helper accepts, and otherKeys
     * signs purchases it must refuse.
     */
    static KeyPair keys, otherKeys;
    final Store store = new Store();

    // The test's billing service: owns what own() gave it; 200sc costs $2.99.
    static class Store extends IInAppBillingService.Stub {
        /**
         * owned answers getPurchases. answer is one bundle reused by getSkuDetails and
         * getBuyIntent, so it can carry both keys at once.
         */
        final Bundle owned = new Bundle(), answer = new Bundle();
        /**
         * consumePurchase runs on the helper's worker thread while the test thread reads this
         * list.
         */
        final List<String> consumed = new Vector<>();

        public int isBillingSupported(int api, String pkg, String type) {
            // Code 0 is OK, so setup succeeds.
            return 0;
        }

        public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) {
            answer.putStringArrayList(DETAILS_LIST, list("{'productId':'200sc','price':'$2.99'}"));
            return answer;
        }

        public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
            answer.putParcelable(BUY_INTENT, PendingIntent.getActivity(Launch.controller.get(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        public Bundle getPurchases(int api, String pkg, String type, String token) {
            // Always a single page, since owned never holds a continuation token.
            return owned;
        }

        public int consumePurchase(int api, String pkg, String token) {
            consumed.add(token);
            return 0;
        }
    }

    @BeforeClass
    public static void generateKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        keys = generator.generateKeyPair();
        otherKeys = generator.generateKeyPair();
    }

    @Test
    public void noPlayStoreTakesCatchPaths() {
        Pearls2Activity a = Launch.start(GOOGLEPLAY);
        // No billing service is registered here, so setup reports code 3 at once.
        assertTrue(Launch.log("pearls2_loader").stream().anyMatch(m -> m.endsWith("(response: 3:Billing Unavailable)")));
        a.ActivateIAP();
        assertTrue(Launch.log("pearls2_loader").contains("Exception during query inventory -> Skipped."));
        // With no prices loaded, the price is an empty string.
        assertEquals("", a.GetItemPrice("200SC"));
        a.PurchaseItem("200SC");
        assertEquals("Can not connect to Google Play Store",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void callsBeforeSetupThrow() {
        // Setup succeeds only once the looper delivers onServiceConnected, which this test never
        // allows.
        Pearls2Activity a = billing(); // bound, not yet connected
        assertThrows(IllegalStateException.class, () -> a.mIABHelper.queryInventoryAsync(true, null));
        assertThrows(IllegalStateException.class, a.mIABHelper::LoadItemPrices);
    }

    @Test
    public void prices() throws Exception {
        Pearls2Activity a = billing();
        // Runs the pending connection callback, so setup completes before the billing calls.
        Launch.idle();
        a.mIABHelper.LoadItemPrices();
        await(() -> a.GetItemPrice("200SC").equals("$2.99"));
    }

    @Test
    public void ownedItemIsConsumedAndGranted() throws Exception {
        own("50sc", keys);
        Pearls2Activity a = billing();
        Launch.idle();
        a.ActivateIAP();
        await(() -> Launch.engine().contains("purchased 50SC"));
        // The owned item's token was consumed exactly once.
        assertEquals(List.of("t-50sc"), store.consumed);
    }

    @Test
    public void purchaseIsConsumedAndGranted() throws Exception {
        Pearls2Activity a = billing();
        Launch.idle();
        // Sets the flag directly instead of calling ActivateIAP, which skips the inventory query.
        a.m_bIAPActive = true;
        a.PurchaseItem("200SC");
        // The buy intent was launched with RC_REQUEST, the code the test then hands back to
        // onActivityResult.
        assertEquals(RC_REQUEST, shadowOf(a).getLastIntentSenderRequest().requestCode);
        a.onActivityResult(RC_REQUEST, Activity.RESULT_OK, result("200sc", keys));
        await(() -> Launch.engine().contains("purchased 200SC"));
        assertEquals(List.of("t-200sc"), store.consumed);
    }

    @Test
    public void badSignatureIsRefused() throws Exception {
        // This owned item is signed with the other key, so the query still succeeds but leaves the
        // item out.
        own("1000sc", otherKeys);
        Pearls2Activity a = billing();
        Launch.idle();
        a.ActivateIAP();
        await(() -> Launch.log("pearls2").contains("IAP: Query inventory was successful."));
        a.PurchaseItem("200SC");
        a.onActivityResult(RC_REQUEST, Activity.RESULT_OK, result("200sc", otherKeys));
        Launch.idle();
        // -1003 is the helper's code for a failed verification.
        assertTrue(Launch.log("pearls2").stream().anyMatch(m -> m.endsWith("(response: -1003:Signature verification failed)")));
        // Neither the refused owned item nor the refused purchase reaches consumption or the
        // engine.
        assertTrue(store.consumed.isEmpty() && Launch.engine().stream().noneMatch(m -> m.startsWith("purchased")));
    }

    // The game, the test's service bound, a helper with the test's key: set up once the looper runs.
    Pearls2Activity billing() {
        Pearls2Activity a = Launch.start(GOOGLEPLAY);
        ComponentName name = new ComponentName("com.android.vending", "InAppBillingService");
        shadowOf(a.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(a.getPackageManager()).addIntentFilterForService(name, new IntentFilter(BIND));
        shadowOf(a.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"), name, store);
        a.mIABHelper = new IabHelper(a, Base64.encodeToString(keys.getPublic().getEncoded(), 0));
        // The assertion runs only when the connection callback is delivered.
        a.mIABHelper.startSetup(result -> assertTrue(result.isSuccess()));
        return a;
    }

    // Waits for the helper's thread and runs its report.
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms intervals, about 5 seconds, running posted reports
        // between checks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Launch.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void own(String sku, KeyPair signer) throws Exception {
        Intent p = result(sku, signer);
        store.owned.putStringArrayList(INAPP_PURCHASE_DATA_LIST, list(p.getStringExtra(INAPP_PURCHASE_DATA)));
        store.owned.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, list(p.getStringExtra(INAPP_DATA_SIGNATURE)));
    }

    static ArrayList<String> list(String item) {
        return new ArrayList<>(List.of(item));
    }

    // A purchase as the Play Store's buy activity returns it, signed with signer's key.
    static Intent result(String sku, KeyPair signer) throws Exception {
        // The token is "t-" plus the sku, which the consumed-token assertions check.
        String json = "{'productId':'" + sku + "','purchaseToken':'t-" + sku + "'}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(signer.getPrivate());
        // Signs the same UTF-8 bytes that verify() checks, with the same SHA1withRSA algorithm.
        s.update(json.getBytes("UTF-8"));
        return new Intent().putExtra(RESPONSE_CODE, 0).putExtra(INAPP_PURCHASE_DATA, json)
                .putExtra(INAPP_DATA_SIGNATURE, Base64.encodeToString(s.sign(), 0));
    }
}
