/*
 * Calls RecordingService.startIfEnabled for every broadcast it receives, without checking the
 * intent's action.
 */
package learning.autocallrecorder.apps.AppContent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnUpgradeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RecordingService.startIfEnabled(context);
    }
}
