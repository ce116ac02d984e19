package learning.autocallrecorder.apps.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import learning.autocallrecorder.apps.SplashExit.activities.S_SecondSplashActivity;

/**
 * Registered by the second splash for connectivity changes; each broadcast refreshes its list.
 */
public class S_NetworkChangeReceiver extends BroadcastReceiver {
    private final S_SecondSplashActivity activity;

    public S_NetworkChangeReceiver(S_SecondSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setNetworkdetail();
    }
}
