/*
 * Wraps the system connectivity service, fetched once in the constructor, to report whether the
 * active network is up and whether it is Wi-Fi; each check re-reads the active network per call
 * and returns false when there is none.
 */
package me.solbelio.gullinkambi.Net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseNetTools {
    private ConnectivityManager mConnectManger;

    BaseNetTools(Context context) {
        mConnectManger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 验证当前是否拥有网络连接。
     *
     * @return 是否拥有网络连接。
     */
    public boolean isConnected() {
        NetworkInfo activeNetwork = mConnectManger.getActiveNetworkInfo();
        // A network still in the connecting state also counts as connected here.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * 验证当前是否 WIFI 网络。
     *
     * @return 是否 WIFI 网络。
     */
    public boolean isWiFi() {
        NetworkInfo activeNetwork = mConnectManger.getActiveNetworkInfo();
        return activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
