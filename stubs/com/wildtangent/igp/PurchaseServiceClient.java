// Stand-in for the WildTangent in-game purchase client: only the members the game calls or
// overrides. bind() binds to the WildTangent games app's purchase service when the package
// manager resolves one; the game grants the bought item in grantItem.
package com.wildtangent.igp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

public abstract class PurchaseServiceClient {
    private static final String TAG = "WildTangent";
    private static final String ACTION = "com.wildtangent.igp.PURCHASE_SERVICE";

    private final Context context;
    private final String itemKey;
    private boolean bound;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "connected to " + name.flattenToShortString());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "disconnected from " + name.flattenToShortString());
        }
    };

    public PurchaseServiceClient() {
        this(null, null);
    }

    public PurchaseServiceClient(Context context, String itemKey) {
        this.context = context;
        this.itemKey = itemKey;
    }

    // False when there is no context or no games app provides the purchase service.
    public boolean bind() {
        if (bound) {
            return true;
        }
        if (context == null) {
            Log.i(TAG, "bind: no context");
            return false;
        }
        ResolveInfo info = context.getPackageManager().resolveService(new Intent(ACTION), 0);
        if (info == null || info.serviceInfo == null) {
            Log.i(TAG, "bind: no WildTangent games app provides " + ACTION);
            return false;
        }
        Intent intent = new Intent(ACTION).setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "bind item=" + itemKey + " user=" + getUserId_2() + " bound=" + bound);
        return bound;
    }

    public void unbind() {
        if (!bound) {
            return;
        }
        context.unbindService(connection);
        bound = false;
        Log.i(TAG, "unbind item=" + itemKey);
    }

    // Grants the item of a purchase receipt; returns null on success, else an error message.
    public abstract String grantItem(Context context, String receiptJson);

    public abstract String getUserId_2();
}
