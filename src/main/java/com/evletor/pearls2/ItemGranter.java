package com.evletor.pearls2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.wildtangent.igp.PurchaseServiceClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemGranter extends PurchaseServiceClient{
    /**
     * The no-argument constructor keeps this default, so getUserId_2 reports "Android_id" until a
     * user ID is passed in or assigned.
     */
    public String GAME_USER_ID = "Android_id";

    public ItemGranter(){
    }
    public ItemGranter(Context context, String sKey, String sUserID) {
        super(context, sKey);
        GAME_USER_ID = sUserID;
    }

    // If any errors occur while doing internal processing, return an appropriate error message.
    // On success the purchase is reported through Pearls2Activity.PurchasedSuccess() and null is returned.
    @Override
    public String grantItem(Context context, String sReceiptJson) {
        String sError = null;
        try {
            JSONObject receipt = new JSONObject(sReceiptJson);
            String sItemName = receipt.getString("ItemName");
            // The names are compared case-sensitively, so "200SC" or "50Sc" is rejected. Only the
            // upper-cased form, such as "200SC", reaches Pearls2Activity.
            if ( !sItemName.equals("200sc") && !sItemName.equals("1000sc") && !sItemName.equals("50sc"))
            {
                Toast.makeText(context, "Pearls: Error processing grantItem(" + sItemName.toUpperCase()+ ") JSON: " + sReceiptJson, Toast.LENGTH_LONG).show();
                // A non-null return reports failure to the purchase service, and no goods are
                // granted for this receipt.
                return "Error while processing purchase";
            }

            // Parse receipt to retrieve information about the purchase
            // and grant appropriate goods to the user
            Pearls2Activity.PurchasedSuccess(sItemName.toUpperCase());
            sError = null;

        } catch (JSONException e)
        {
            // getString also throws JSONException when "ItemName" is absent, so a receipt without
            // it ends here rather than with a null name.
            Log.e("pearls","Failed to parse JSON: " + sReceiptJson);
            Toast.makeText(context, "Pearls: Failed to parse JSON: " + sReceiptJson, Toast.LENGTH_LONG).show();

            sError = "Error while processing purchase";
        }
        return sError;
    }
    // Overrides the implementation defined in PurchaseServiceClient
    @Override
    public String getUserId_2(){
        return GAME_USER_ID;
    }
}
