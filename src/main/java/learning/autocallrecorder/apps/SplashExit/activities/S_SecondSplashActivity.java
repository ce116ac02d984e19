/*
 * Shows a fullscreen splash screen with a Glide-loaded image and a three-column grid of promoted
 * apps, plus buttons that open the main screen, more apps, the privacy page, the store listing or
 * a share sheet. The app list comes either from two remote requests made through
 * S_AppListJSONParser, whose results arrive in OnAppListReceived and are kept in static lists on
 * S_Globals, or, when offline, from JSON cached in preferences under "splash_json". Two
 * interstitials are used: a Facebook one loaded once in onCreate behind a blocking progress
 * dialog, and an AdMob one rebuilt on every onResume and shown on back press or start. A
 * connectivity receiver is registered in onResume and unregistered in onPause, so those two calls
 * must stay paired.
 */
package learning.autocallrecorder.apps.SplashExit.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import learning.autocallrecorder.apps.AppContent.activity.Main2Activity;
import learning.autocallrecorder.apps.R;
import learning.autocallrecorder.apps.SplashExit.AESUtils;
import learning.autocallrecorder.apps.SplashExit.Global.S_Globals;
import learning.autocallrecorder.apps.SplashExit.Receiver.S_NetworkChangeReceiver;
import learning.autocallrecorder.apps.SplashExit.adapter.S_SecondApplistAdapter;
import learning.autocallrecorder.apps.SplashExit.modal.S_AppList;
import learning.autocallrecorder.apps.SplashExit.parser.S_AppListJSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_SecondSplashActivity extends AppCompatActivity implements S_AppListJSONParser.AppListListener, View.OnClickListener {
    /**
     * Request code that links the exit screen launched in onBackPressed to the check in
     * onActivityResult.
     */
    private static final int REQ_LAST = 3;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView rvSplashApps;
    private S_SecondApplistAdapter objAppListAdapter;
    private Uri urishare;
    private S_AppListJSONParser objAppListJSONParser;
    private S_Globals pref;
    private S_NetworkChangeReceiver mNetworkBroadcastReceiver;
    private InterstitialAd fbInterstitialAd;
    private ProgressDialog adProgressDialog;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws, so
        // this order must be kept.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_second_splash);
        objAppListJSONParser = new S_AppListJSONParser();
        pref = S_Globals.getInstance(this);

        showFbFullAd();

        // Selecting the text view is what lets a marquee-ellipsized TextView scroll; it has no
        // effect otherwise.
        findViewById(R.id.txt_app_name).setSelected(true);

        // Glide ties this load to the activity's lifecycle, so the request stops when the activity
        // is destroyed.
        Glide.with(this).load(R.raw.s_girl).into((ImageView)findViewById(R.id.iv_gif));

        setRecyclerViewLayout();

    }

    private void setRecyclerViewLayout() {
        rvSplashApps = findViewById(R.id.rv_splash_apps);
        rvSplashApps.setHasFixedSize(true);
        // Three columns in a vertical grid, so for example seven apps fill three rows, with one
        // app in the last row.
        layoutManager = new GridLayoutManager(S_SecondSplashActivity.this, 3, LinearLayoutManager.VERTICAL, false);
        rvSplashApps.setLayoutManager(layoutManager);
    }

    private void setRecyclerView(ArrayList<S_AppList> mDataset) {
        // Shuffles the given list in place; callers pass S_Globals.splashAppList itself, so the
        // shared list's order changes on every display.
        Collections.shuffle(mDataset);
        rvSplashApps.setVisibility(View.VISIBLE);
        objAppListAdapter = new S_SecondApplistAdapter(this, mDataset);
        rvSplashApps.setAdapter(objAppListAdapter);
    }

    /**
     * When online, a fresh splash request always goes out, while the exit list is fetched only if
     * nothing is cached yet. A cached splash list is shown at once and later replaced by
     * OnAppListReceived; otherwise a second splash request is made. When offline, the grid falls
     * back to the cached preference JSON. Both static lists must be non-null here, because size()
     * is called on them.
     */
    public void setNetworkdetail() {
        if (S_Globals.CheckNet(this)) {
            //Internet Connected
            requestAppList();       //Splash API
            if (S_Globals.exitAppList.size() <= 0)
                requestAppListExit();   //Exit API
            if (S_Globals.splashAppList.size() > 0)
                setRecyclerView(S_Globals.splashAppList);
            else
                requestAppList();       //Splash API
        } else {
            //Internet not Connected
            this.showMoreApps();    //Other Apps from Shared Preference
        }
    }

    private void requestAppList() {
        // The false flag marks this as the splash list, so the reply comes back through
        // OnAppListReceived with isExit false and is displayed.
        objAppListJSONParser.SelectAllApps(this, AESUtils.decrypt("98616B32628272B276FA400FF51B27F8151C5CE24A9E7263969CAB987A1B9ABA"), false);
    }

    private void requestAppListExit() {
        // The true flag routes the reply into S_Globals.exitAppList only; nothing is displayed
        // here.
        objAppListJSONParser.SelectAllApps(this, AESUtils.decrypt("98616B32628272B276FA400FF51B27F810EEB5E4B02FD16731E8C8228AA878A1"), true);
    }

    private void showMoreApps() {
        String response = S_Globals.getPrefString(this, "splash_json");
        // A missing or empty cached response leaves the grid as it is.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optString returns "" for a missing key, so the emptiness test is the real guard,
                // and a previously set link is kept when the cache has none.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    S_Globals.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    S_Globals.privacyPolicy = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws when "data" is absent; the catch then only logs, but any
                // links set above stay updated.
                JSONArray data = jsonObject.getJSONArray("data");
                // An empty array leaves the grid unchanged rather than showing an empty adapter.
                if (data.length() != 0) {
                    setRecyclerView(objAppListJSONParser.SetAppListPropertiesFromJSONArray(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds and loads a new AdMob interstitial on every resume, replacing any earlier one.
        initAdmobInterstitial(this);
        //For Network
        mNetworkBroadcastReceiver = new S_NetworkChangeReceiver(this);
        // The receiver is created with this activity, so it can call back into it while
        // registered.
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // depends on the registration in onResume.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it opens the exit screen for a result and then shows the
        // AdMob ad, if one is loaded, over it.
        startActivityForResult(new Intent(this, S_ExitActivity.class), REQ_LAST);
        showAdmobIntrestitial();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the exit screen closes this activity, passing OK on to its own
        // caller; a cancelled exit screen returns the user here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_LAST) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<S_AppList> app_list_list, boolean isExit) {
        if (isExit) {
            if (app_list_list != null) {
                S_Globals.exitAppList = app_list_list;
            } else
                S_Globals.exitAppList = new ArrayList<>();
        } else {
            if (app_list_list != null) {
                S_Globals.splashAppList = app_list_list;
            } else
                S_Globals.splashAppList = new ArrayList<>();

            setRecyclerView(S_Globals.splashAppList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start:
                // Starts the main screen without finishing this one, then shows the AdMob ad on
                // top if it is loaded.
                Intent intent = new Intent(S_SecondSplashActivity.this, Main2Activity.class);
                startActivity(intent);
                showAdmobIntrestitial();
                break;

            case R.id.iv_more:
                // The connectivity check runs first, so moreapp is reached only when online.
                if (S_Globals.CheckNet(this))
                    moreapp();
                else
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_privacy:
                // Needs both a connection and a privacy link, which is set from the server reply
                // or from the cached JSON in showMoreApps.
                if (S_Globals.CheckNet(this) && S_Globals.privacyPolicy != null) {
                    Intent i = new Intent(S_SecondSplashActivity.this, S_WebActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_privacy2:
                // Same behaviour as iv_privacy, for a second button.
                if (S_Globals.CheckNet(this) && S_Globals.privacyPolicy != null) {
                    Intent i = new Intent(S_SecondSplashActivity.this, S_WebActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_rate:
                gotoStore();
                break;

            case R.id.iv_share:
                share();
                break;

        }
    }

    private void moreapp() {
        Intent viewIntent;
        try {
            // A null or empty account link, or any exception while starting the view intent, for
            // example when no app handles the URI, ends in the same toast.
            if(S_Globals.accountLink!=null) {
                if (!S_Globals.accountLink.equals("")) {
                    Uri myUri = Uri.parse(S_Globals.accountLink);
                    viewIntent = new Intent(Intent.ACTION_VIEW, myUri);
                    startActivity(viewIntent);
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction",
                            Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(this, "Please Check Internet Connenction",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void gotoStore() {
        // The market scheme needs a store app to handle it; when none is installed,
        // ActivityNotFoundException is caught and a toast is shown.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(gotoMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void share() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        // The banner is written to a fixed name in the external cache, so each share overwrites
        // the previous image.
        File file = new File(this.getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 is ignored by the encoder.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any write failure is rethrown unchecked and is not handled in this method.
            throw new RuntimeException(e);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, the file is shared through a FileProvider whose authority is the
            // package name plus ".provider", which must match a provider declared for the app.
            // Older versions get a plain file URI.
            this.urishare = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
        } else {
            this.urishare = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, this.urishare);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    private void showFbFullAd() {
        // The non-cancelable dialog blocks the splash screen until the ad loads, fails or the
        // timeout fires.
        adProgressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        adProgressDialog.setMessage("Loading Ads..");
        adProgressDialog.show();
        // Create the handler
        Handler mHandler = new Handler();
        // Create the runnable
        Runnable mMyRunnable = new Runnable() {
            @Override
            public void run() {
                // After five seconds, if the dialog is still up, it is dismissed and the ad
                // reference is dropped, so a load that arrives later finds null in onAdLoaded and
                // is never shown.
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                    fbInterstitialAd = null;
                }
            }
        };
        // Run the Runnable
        mHandler.postDelayed(mMyRunnable, 5000);
        adProgressDialog.setCancelable(false);
        // Instantiate the interstitial ad
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                fbInterstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // On error the dialog is dismissed at once instead of waiting for the timeout.
                fbInterstitialAd = null;
                adProgressDialog.dismiss();
            }

            // Shows the ad only if the timeout has not already cleared the reference, and
            // dismisses the dialog first so the dialog does not stay over the ad.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    adProgressDialog.dismiss();
                    fbInterstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        fbInterstitialAd.setAdListener(interstitialAdListener);
        fbInterstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference so that no ad callback can find and show it after destruction.
        if (fbInterstitialAd != null) {
            fbInterstitialAd = null;
        }
    }

    private void initAdmobInterstitial(final Context mContext) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.admob_interstitial));
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd is called; closing or failing clears
        // mInterstitialAd, so showAdmobIntrestitial skips it until the next onResume builds a new
        // one.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // One display per load: once closed, the ad cannot be shown again until it is
                // rebuilt.
                mInterstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mInterstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void showAdmobIntrestitial() {
        // Does nothing when the ad is missing or still loading, so callers never wait for it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
