/*
 * Fetches a JSON list of apps with Volley, saves the raw reply in preferences and hands a parsed
 * list back to the calling context. SelectAllApps builds the URL and queues a GET. On a reply it
 * stores the JSON under exit_json or splash_json according to isExit, copies the privacy and
 * account links into S_Globals, and turns the data array into S_AppList objects through
 * SetAppListPropertiesFromJSONArray. The context passed in must implement AppListListener, because
 * both success and failure are reported by casting it and calling OnAppListReceived with the same
 * isExit flag.
 */
package learning.autocallrecorder.apps.SplashExit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import learning.autocallrecorder.apps.SplashExit.AESUtils;
import learning.autocallrecorder.apps.SplashExit.Global.S_Globals;
import learning.autocallrecorder.apps.SplashExit.modal.S_AppList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AppListJSONParser {
    AppListListener objAppListListener;
    // One queue for the whole app: each Volley queue starts dispatcher threads that are never stopped.
    private static RequestQueue queue;


    /**
     * Maps each element's application_name, application_link and icon_link into one S_AppList,
     * keeping array order. An empty array gives an empty list.
     */
    public ArrayList<S_AppList> SetAppListPropertiesFromJSONArray(JSONArray appListArray) {

        ArrayList<S_AppList> lst_application = new ArrayList<S_AppList>();
        try {

            for (int i = 0; i < appListArray.length(); i++) {

                S_AppList objApplication = new S_AppList();

                objApplication.setAppName(appListArray
                        .getJSONObject(i)
                        .getString("application_name"));
                objApplication.setAppUrl(appListArray
                        .getJSONObject(i)
                        .getString("application_link"));
                objApplication.setAppImage(appListArray.getJSONObject(i)
                        .getString("icon_link"));
                lst_application.add(objApplication);
            }
            return lst_application;

        } catch (Exception e) {
            // A single missing key or non-object element discards the whole list, so callers must
            // handle null as well as empty.
            return null;
        }

    }

    public void SelectAllApps(final Context context, String appUrl, final boolean isExit) {

        try {
            if (queue == null) {
                // Built from the application context so that the shared queue does not hold on to
                // the activity that made the first call.
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            // The URL is the decrypted base, then appUrl, then the decrypted app id, joined with
            // no separator.
            String appListURL = AESUtils.decrypt(S_Globals.str_url) + appUrl + AESUtils.decrypt(S_Globals.app_id);

            JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET,
                    appListURL, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                Log.e("reponse v splash", response.toString());
                                if (response != null) {
                                    if (isExit) {
                                        // The raw reply is saved before any field is read, so it
                                        // is kept even when a key below is missing and the
                                        // listener gets null.
                                        S_Globals.setPrefString(context, "exit_json", response.toString());
                                    } else {
                                        S_Globals.setPrefString(context, "splash_json", response.toString());
                                    }

                                    // getString and getJSONArray throw if a key is absent, which
                                    // sends control to the catch and reports null instead of a
                                    // list.
                                    S_Globals.privacyPolicy = response.getString("privacy_link");
                                    S_Globals.accountLink = response.getString("ac_link");
                                    JSONArray appListArray = response.getJSONArray("data");
                                    if (appListArray != null) {
                                        objAppListListener = (AppListListener) context;
                                        // The parse result is passed straight through, so the
                                        // listener can receive null here too when an element fails
                                        // to parse.
                                        objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(appListArray), isExit);
                                    }

                                } else {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(null, isExit);

                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null, isExit);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures arrive here and are reported as a null list with
                    // the same isExit flag.
                    Log.e("Error", "Error: " + error.getMessage());
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null, isExit);
                }
            });
            queue.add(objRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures while building or queueing the request, such as an exception thrown
            // by decrypt.
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);
        }
    }


    /**
     * isExit tells the receiver whether the list answers the exit request or the splash request.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<S_AppList> lst_application, boolean isExit);
    }


}
