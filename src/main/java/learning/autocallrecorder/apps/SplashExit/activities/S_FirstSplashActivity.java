package learning.autocallrecorder.apps.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import learning.autocallrecorder.apps.R;
import learning.autocallrecorder.apps.SplashExit.AESUtils;
import learning.autocallrecorder.apps.SplashExit.GCM.S_SendAppToken;
import learning.autocallrecorder.apps.SplashExit.Global.S_Globals;
import learning.autocallrecorder.apps.SplashExit.adapter.S_FirstApplistAdapter;
import learning.autocallrecorder.apps.SplashExit.modal.S_AppList;
import learning.autocallrecorder.apps.SplashExit.parser.S_AppListJSONParser;

/**
 * The launcher: sends the device token until the server has taken it, shows the splash list and
 * opens the second splash, closing when that one returns RESULT_OK.
 */
public class S_FirstSplashActivity extends AppCompatActivity implements S_AppListJSONParser.AppListListener {
    private static final int REQ_SPLASH = 1;
    private RecyclerView rvFirstApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_first_splash);
        if (!S_Globals.getPrefBoolean(this, "token")) {
            new S_SendAppToken(this).execute(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }

        rvFirstApps = findViewById(R.id.rv_first_apps);
        rvFirstApps.setLayoutManager(new GridLayoutManager(this, 3));
        new S_AppListJSONParser().SelectAllApps(this, AESUtils.decrypt("98616B32628272B276FA400FF51B27F8151C5CE24A9E7263969CAB987A1B9ABA"), false);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(S_FirstSplashActivity.this, S_SecondSplashActivity.class), REQ_SPLASH);
            }
        });
    }

    @Override
    public void OnAppListReceived(ArrayList<S_AppList> lst_application, boolean isExit) {
        if (lst_application != null) {
            S_Globals.splashAppList = lst_application;
            rvFirstApps.setAdapter(new S_FirstApplistAdapter(this, lst_application));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SPLASH && resultCode == RESULT_OK) {
            finish();
        }
    }
}
