/*
 * Reports connectivity; LoginActivity calls it before signing in, and an offline device gets a
 * message instead of an attempt.
 */
package com.sollerio.bookroom.Module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StaticMethodPack {

    /**
     * Whether the active network is connected.
     */
    public static boolean isNetworkConnecting(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, info is null, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
