package com.zenteren.seller.sellerapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity changes when a request fails for want of a connection, right before
 * the failing screen saves its error tag. When the connection is back, the tag is used up and the
 * screen it names is relaunched through its static hook. Tags without a hook (the order screens)
 * are only used up.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration tells of the connection at failure time.
        if (isInitialStickyBroadcast() || !new ConnectivityChecker(context).isConnected()) {
            return;
        }
        // Back online, this receiver's work is done: it goes, so receivers do not pile up.
        context.unregisterReceiver(this);
        // Several receivers may be registered; the first one to see the connection uses the tag.
        String error = AppUtils.getLastError(context);
        AppUtils.saveLastError(context, "");
        switch (error) {
            case "getLocalityError":
                RegistrationSeller.restartActivity();
                break;
            case "getLocatalityError1":
            case "ProfileEditError":
                ProfileEdit.reload();
                break;
            case "MyProductsError":
            case "AddProductsError":
            case "AddProductError":
                HomeActivity.restartActivity();
                break;
        }
    }
}
