package learning.autocallrecorder.apps.SplashExit.Global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import learning.autocallrecorder.apps.SplashExit.modal.S_AppList;

/**
 * The app-list settings, the lists last fetched and the preference helpers of the splash screens.
 */
public class S_Globals {
    /**
     * The base address of the app-list server (the stand-in of stubs/ on this machine), its token
     * address and this app's id. A list address is str_url + list name + app_id.
     */
    public static String str_url = "http://127.0.0.1:8080/";
    public static String url_gcm = str_url + "token";
    public static String app_id = "autocallrecorder";

    public static String accountLink;
    public static String privacyPolicy;
    public static ArrayList<S_AppList> splashAppList = new ArrayList<>();
    public static ArrayList<S_AppList> exitAppList = new ArrayList<>();

    private static S_Globals instance;

    public static synchronized S_Globals getInstance(Context context) {
        if (instance == null) {
            instance = new S_Globals();
        }
        return instance;
    }

    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
