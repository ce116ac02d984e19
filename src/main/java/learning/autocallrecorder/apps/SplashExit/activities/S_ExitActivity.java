package learning.autocallrecorder.apps.SplashExit.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import learning.autocallrecorder.apps.R;
import learning.autocallrecorder.apps.SplashExit.Global.S_Globals;
import learning.autocallrecorder.apps.SplashExit.adapter.S_ExitApplistAdapter;
import learning.autocallrecorder.apps.SplashExit.modal.S_AppList;
import learning.autocallrecorder.apps.SplashExit.parser.S_AppListJSONParser;

/**
 * Asks whether to leave, above the exit list (the one fetched, else the one saved under
 * "exit_json"). Yes returns RESULT_OK, no returns without it.
 */
public class S_ExitActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_exit);

        ArrayList<S_AppList> apps = S_Globals.exitAppList;
        String response = S_Globals.getPrefString(this, "exit_json");
        if (apps.isEmpty() && !TextUtils.isEmpty(response)) {
            try {
                apps = new S_AppListJSONParser().SetAppListPropertiesFromJSONArray(new JSONObject(response).getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (apps != null) {
            RecyclerView rvExitApps = findViewById(R.id.rv_exit_apps);
            rvExitApps.setLayoutManager(new GridLayoutManager(this, 3));
            rvExitApps.setAdapter(new S_ExitApplistAdapter(this, apps));
        }
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_yes) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
