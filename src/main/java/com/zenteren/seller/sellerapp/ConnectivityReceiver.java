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

    // error tag, class and static method of the relaunch hook. The hooks are looked up by name so
    // that this receiver does not tie the build to the screens.
    private static final String[][] RELAUNCH = {
            {"getLocalityError", "com.zenteren.seller.sellerapp.RegistrationSeller", "restartActivity"},
            {"getLocatalityError1", "com.zenteren.seller.sellerapp.ProfileEdit", "reload"},
            {"ProfileEditError", "com.zenteren.seller.sellerapp.ProfileEdit", "reload"},
            {"MyProductsError", "com.zenteren.seller.sellerapp.HomeActivity", "restartActivity"},
            {"AddProductsError", "com.zenteren.seller.sellerapp.HomeActivity", "restartActivity"},
            {"AddProductError", "com.zenteren.seller.sellerapp.HomeActivity", "restartActivity"},
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration tells of the connection at failure time.
        if (isInitialStickyBroadcast() || !new ConnectivityChecker(context).isConnected()) {
            return;
        }
        // Several receivers may be registered; the first one to see the connection uses the tag.
        String error = AppUtils.getLastError(context);
        if (error.isEmpty()) {
            return;
        }
        AppUtils.saveLastError(context, "");
        for (String[] hook : RELAUNCH) {
            if (hook[0].equals(error)) {
                try {
                    Class.forName(hook[1]).getMethod(hook[2]).invoke(null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
