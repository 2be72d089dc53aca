package app.data.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import g.a.a.view.Logger;

/**
 * Watches the device's default network from the end of the login chain until stop(), and logs
 * when it is lost and when it comes back.
 */
public class ConnectionService {
    private ConnectivityManager manager = null;
    private ConnectivityManager.NetworkCallback callback = null;

    public ConnectionService(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return;

        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Logger.debug("connection", "network available");
            }

            @Override
            public void onLost(Network network) {
                Logger.debug("connection", "network lost");
            }
        };
        manager.registerDefaultNetworkCallback(callback);
    }

    public void stop() {
        if (manager != null && callback != null) {
            manager.unregisterNetworkCallback(callback);
        }
        callback = null;
    }
}
