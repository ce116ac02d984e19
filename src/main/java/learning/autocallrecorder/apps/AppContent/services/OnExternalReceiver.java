/*
 * Starts the recording service, if enabled, on any broadcast received, but only when this app's
 * installation carries the external-storage flag.
 */
package learning.autocallrecorder.apps.AppContent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class OnExternalReceiver extends BroadcastReceiver {

    /**
     * Reads this package's ApplicationInfo flags and tests FLAG_EXTERNAL_STORAGE. If the lookup
     * throws NameNotFoundException, the result stays false and onReceive does nothing.
     */
    boolean isExternal(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean isExternalApp = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            isExternalApp = (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isExternalApp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isExternal(context))
            return;
        RecordingService.startIfEnabled(context);
    }
}
