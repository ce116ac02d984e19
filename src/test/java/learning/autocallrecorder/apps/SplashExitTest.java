/*
 * Runs the splash, exit and privacy activities under Robolectric and checks the lists they show,
 * the token they post, the intents they start and the results they return. The class setup finds
 * or starts one app-list HTTP server for all tests. setUp points the static S_Globals URLs at that
 * server and clears its shared lists before each test. Network replies arrive off the main thread,
 * so tests poll with waitFor, which keeps draining the main looper until the condition holds.
 */
package learning.autocallrecorder.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import learning.autocallrecorder.apps.AppContent.activity.Main2Activity;
import learning.autocallrecorder.apps.SplashExit.Global.S_Globals;
import learning.autocallrecorder.apps.SplashExit.activities.S_ExitActivity;
import learning.autocallrecorder.apps.SplashExit.activities.S_FirstSplashActivity;
import learning.autocallrecorder.apps.SplashExit.activities.S_SecondSplashActivity;
import learning.autocallrecorder.apps.SplashExit.activities.S_WebActivity;
import learning.autocallrecorder.apps.SplashExit.modal.S_AppList;

/**
 * The splash, exit and privacy screens against the app-list stand-in of stubs/ (started here on a
 * free port, or the one named by -Dapp.server).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    /**
     * Saved exit list with a single entry and an empty icon link; the exit test expects exactly
     * one row from it.
     */
    private static final String EXIT_JSON = "{\"data\":[{\"application_name\":\"A\",\"application_link\":\"https://example.com/a\",\"icon_link\":\"\"}]}";
    /**
     * setUp writes this as the secure Android ID, and the token test expects it in the posted form
     * as device_token=.
     */
    private static final String DEVICE_ID = "3f2a9c0d51e7b864";
    /**
     * Stays null when app.server names the server, so stopServer then has nothing to destroy.
     */
    private static Process server;
    /**
     * Ends with a slash because setUp appends "token" directly to build the token URL.
     */
    private static String base;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // A given base is used unchanged, and no process is started.
        base = System.getProperty("app.server");
        if (base != null) {
            return;
        }
        int port;
        // Binding port 0 makes the OS choose a free port; the socket is closed right away so the
        // script can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("python3", "stubs/app_server.py", String.valueOf(port)).start();
        base = "http://127.0.0.1:" + port + "/";
        // Up to 100 connection attempts 50 ms apart, about five seconds; if none succeeds the loop
        // just ends, and the later waitFor calls fail instead.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Checks up to 250 times with 20 ms sleeps, about five seconds plus looper work; idling the
     * main looper runs callbacks that background work posted, and the final assert re-checks so a
     * timeout fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() {
        // S_Globals fields are static and outlive each activity, so without this reset, list items
        // or URLs set by one test would leak into the next.
        S_Globals.str_url = base;
        S_Globals.url_gcm = base + "token";
        S_Globals.splashAppList = new ArrayList<>();
        S_Globals.exitAppList = new ArrayList<>();
        // Robolectric leaves the device id unset; a phone always has one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @Test
    public void launchSendsTokenShowsListAndClosesOnResultOk() throws Exception {
        S_FirstSplashActivity activity = Robolectric.buildActivity(S_FirstSplashActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_first_apps);
        // Waits for both the saved "token" flag and the adapter, since the token post and the list
        // load finish independently.
        waitFor(() -> S_Globals.getPrefBoolean(app, "token") && list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(S_SecondSplashActivity.class.getName(), next.intent.getComponent().getClassName());
        // A cancelled result from the second splash must leave this screen open; only RESULT_OK
        // finishes it.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchPostsTheDeviceToken() throws Exception {
        // StringBuffer because the handler runs on the HttpServer's own thread while the test
        // thread reads the result.
        StringBuffer form = new StringBuffer();
        // Port 0 gives an ephemeral port; this server replaces the token URL for this test only.
        HttpServer tokenServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tokenServer.createContext("/token", exchange -> {
            form.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of 0 selects chunked encoding, so the body can be written afterwards and
            // closing the exchange ends it.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"status\":true}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        tokenServer.start();
        S_Globals.url_gcm = "http://127.0.0.1:" + tokenServer.getAddress().getPort() + "/token";
        try {
            Robolectric.buildActivity(S_FirstSplashActivity.class).setup();
            waitFor(() -> S_Globals.getPrefBoolean(app, "token"));
            // The form text is the failure message, so a mismatch shows what was actually posted.
            assertTrue(form.toString(), form.toString().contains("device_token=" + DEVICE_ID));
        } finally {
            tokenServer.stop(0);
        }
    }

    @Test
    public void splashListOnlineThenOfflineFromSavedJson() throws Exception {
        S_SecondSplashActivity activity = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_splash_apps);
        // The connectivity broadcast starts the screen's online path; the wait requires both the
        // adapter and two exit entries.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> list.getAdapter() != null && S_Globals.exitAppList.size() == 2);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(S_Globals.getPrefString(app, "exit_json").contains("QR Scanner"));

        RecyclerView.Adapter<?> online = list.getAdapter();
        // A null active network makes the device look offline; the next broadcast must build a new
        // adapter, yet it still has three rows, taken from the saved exit JSON.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter() != online);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void splashButtonsOpenTheirScreens() {
        // Both links are set before setup so the buttons pick them up.
        S_Globals.accountLink = "https://example.com/dev";
        S_Globals.privacyPolicy = "https://example.com/privacy";
        S_SecondSplashActivity activity = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.iv_start).performClick();
        assertEquals(Main2Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_more).performClick();
        assertEquals("https://example.com/dev", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.iv_privacy).performClick();
        assertEquals(S_WebActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_privacy2).performClick();
        assertEquals(S_WebActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_rate).performClick();
        assertEquals("market://details?id=learning.autocallrecorder.apps", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.iv_share).performClick();
        // The share goes through a chooser, which wraps the real share intent in EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://learning.autocallrecorder.apps.provider/external_cache/image.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // With no policy URL the privacy button shows a toast instead of opening the web screen.
        S_Globals.privacyPolicy = null;
        activity.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.iv_more).performClick();
        // The offline toast text differs from the one above and is matched exactly as the screen
        // shows it.
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitListsSavedJsonAndAnswersYesOrNo() {
        // Saved before setup, so the exit screen builds its list from this JSON.
        S_Globals.setPrefString(app, "exit_json", EXIT_JSON);
        S_ExitActivity yes = Robolectric.buildActivity(S_ExitActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) yes.findViewById(R.id.rv_exit_apps)).getAdapter().getItemCount());
        yes.findViewById(R.id.btn_yes).performClick();
        assertTrue(yes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());

        // A fresh instance is needed because the first one has already finished.
        S_ExitActivity no = Robolectric.buildActivity(S_ExitActivity.class).setup().get();
        no.findViewById(R.id.btn_no).performClick();
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());

        S_SecondSplashActivity splash = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        // Back on the second splash opens the exit screen for a result, and RESULT_OK from it
        // finishes the splash.
        splash.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(S_ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        shadowOf(splash).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rowOpensItsLinkOrToastsWhenNothingHandlesIt() {
        // This test saves no exit JSON; the clicked first row is this item, added to the shared
        // exit list before setup.
        S_AppList item = new S_AppList();
        item.setAppName("Flashlight");
        item.setAppUrl("https://example.com/apps/flashlight");
        item.setAppImage("");
        S_Globals.exitAppList.add(item);
        S_ExitActivity activity = Robolectric.buildActivity(S_ExitActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_exit_apps);
        list.getChildAt(0).findViewById(R.id.cvApp).performClick();
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/apps/flashlight", view.getDataString());

        // With this set, starting an activity that nothing resolves throws, which drives the row's
        // toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        list.getChildAt(0).findViewById(R.id.cvApp).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyScreenLoadsThePolicy() {
        S_Globals.privacyPolicy = "https://example.com/privacy";
        S_WebActivity activity = Robolectric.buildActivity(S_WebActivity.class).setup().get();
        // The web screen's content view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adDialogClosesWhenNoAdIsServed() {
        // The ad library never serves an ad, so a dialog shown while waiting must already be
        // closed once setup returns.
        Robolectric.buildActivity(S_SecondSplashActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
