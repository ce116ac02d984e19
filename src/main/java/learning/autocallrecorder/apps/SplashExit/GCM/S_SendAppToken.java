/*
 * Registers a device push token with a remote server on a background thread. The token is the
 * first argument given to execute, and it is posted as a form together with an app id. Both the
 * URL and the app id are decrypted from S_Globals through AESUtils. The reply body is read into
 * one string and parsed as JSON, and only a true "status" field sets the "token" preference
 * through S_Globals.setPrefBoolean. Nothing is returned or passed on to onPostExecute.
 */
package learning.autocallrecorder.apps.SplashExit.GCM;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import learning.autocallrecorder.apps.SplashExit.AESUtils;
import learning.autocallrecorder.apps.SplashExit.Global.S_Globals;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class S_SendAppToken extends AsyncTask<String, Void, Void> {

    InputStream in;

    Context context;
    JSONObject jmainobj;
    int statusCode;

    public S_SendAppToken(Context c) {
        context = c;
    }

    @Override
    protected Void doInBackground(String... tokens) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(AESUtils.decrypt(S_Globals.url_gcm));

        HttpResponse response = null;
        // Any failure while building or sending the request is logged and ends the task, so
        // response is non-null past this block.
        try {
            List<NameValuePair> nameValuePair = new ArrayList<>(2);
            nameValuePair.add(new BasicNameValuePair("app_id", AESUtils.decrypt(S_Globals.app_id)));
            // Only the first vararg is sent. Calling execute with no arguments throws here, and
            // the catch below logs it.
            nameValuePair.add(new BasicNameValuePair("device_token", tokens[0]));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            response = httpclient.execute(httppost);

            statusCode = response.getStatusLine().getStatusCode();

        } catch (Exception e) {

            Log.e("Fail bg1", e.toString());
            return null;

        }
        // The body is decoded as ISO-8859-1 through an 8-character buffer, with lines joined
        // without separators. A read error, a parse error or a missing "status" field is
        // swallowed, leaving the preference unchanged. The finally block closes the stream in
        // every case.
        try {

            in = response.getEntity().getContent(); //Get the data in the entity
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            jmainobj = new JSONObject(sb.toString());      //Parse the data into jsonobject
            Log.e("token: ", " " + jmainobj);

            if (jmainobj != null) {
                if (jmainobj.getBoolean("status")) {
                    S_Globals.setPrefBoolean(context, "token", true);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void s) {
        super.onPostExecute(s);

    }
}
