package learning.autocallrecorder.apps;

import static learning.autocallrecorder.apps.SplashExitTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.github.axet.audiolibrary.app.Storage.RecordingUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import learning.autocallrecorder.apps.AppContent.activity.Main2Activity;
import learning.autocallrecorder.apps.AppContent.activity.SettingsActivity;
import learning.autocallrecorder.apps.AppContent.app.Storage;
import learning.autocallrecorder.apps.AppContent.fragment.RecordListFragment;
import learning.autocallrecorder.apps.AppContent.services.RecordingService;
import learning.autocallrecorder.apps.AppContent.widgets.NameFormatPreferenceCompat;

@RunWith(RobolectricTestRunner.class)
public class AppContentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(app);

    private static File recording(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        dir.mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    private static List<String> names(Fragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.rvAppList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(Storage.getDocumentName(((RecordingUri) list.getAdapter().getItem(i)).uri));
        }
        return names;
    }

    private static int checked(Fragment fragment) {
        return ((ListView) fragment.getView().findViewById(R.id.rvAppList)).getCheckedItemPosition();
    }

    @Test
    public void tabsFilterSearchSelectLastAndFollowTheStoragePath() throws Exception {
        File dir = app.getExternalFilesDir(null);
        recording(dir, "2024-01-01 10.00.00 111 in.m4a", 1000000);
        recording(dir, "2024-01-02 10.00.00 222 out.m4a", 2000000);
        recording(dir, "2024-01-03 10.00.00 Kevin.m4a", 3000000);
        shared.edit().putString("last_recording", "2024-01-02 10.00.00 222 out.m4a").commit();
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecordListFragment[] tabs = new RecordListFragment[4];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = RecordListFragment.createInstance(i);
            activity.getSupportFragmentManager().beginTransaction().add(tabs[i], "tab" + i).commitNow();
        }
        Fragment pagerTab = activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> names(tabs[3]).size() == 1 && checked(pagerTab) == 1);
        assertEquals("", shared.getString("last_recording", null));
        assertEquals(List.of("2024-01-03 10.00.00 Kevin.m4a", "2024-01-02 10.00.00 222 out.m4a", "2024-01-01 10.00.00 111 in.m4a"), names(tabs[0]));
        assertEquals(List.of("2024-01-01 10.00.00 111 in.m4a"), names(tabs[1]));
        assertEquals(List.of("2024-01-02 10.00.00 222 out.m4a"), names(tabs[2]));
        assertEquals(List.of("2024-01-03 10.00.00 Kevin.m4a"), names(tabs[3]));

        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("222", false);
        waitFor(() -> names(tabs[0]).size() == 1);
        assertEquals(List.of("2024-01-02 10.00.00 222 out.m4a"), names(tabs[0]));
        assertEquals(List.of(), names(tabs[1]));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        File other = new File(dir, "other");
        recording(other, "2024-02-01 10.00.00 222 in.m4a", 1000000);
        shared.edit().putString("storage_path", other.getPath()).commit();
        waitFor(() -> names(tabs[1]).size() == 1);
        assertEquals(List.of("2024-02-01 10.00.00 222 in.m4a"), names(tabs[0]));
    }

    @Test
    public void settingsStartAndStopTheRecorderAndPreviewNames() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        ((SwitchPreferenceCompat) fragment.findPreference("call")).setChecked(true);
        assertEquals(RecordingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ((SwitchPreferenceCompat) fragment.findPreference("call")).setChecked(false);
        assertEquals(RecordingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        NameFormatPreferenceCompat format = fragment.findPreference("format");
        assertEquals("2017-12-03 22.33.55 +1 (334) 333-33-33 Contact Name in.m4a", format.getSummary());
        shared.edit().putString("encoding", "3gp").commit();
        assertEquals("2017-12-03 22.33.55 Contact Name in.3gp", format.getEntries()[1]);
        shared.edit().putString("encoding", "flac").commit();
        assertEquals("in +1 (334) 333-33-33 2017-12-03 22.33.55.m4a", format.getEntries()[2]);
    }

    @Test
    public void callIsRecordedThenSelectedInTheList() throws Exception {
        shared.edit().putBoolean("call", true).commit();
        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        String incoming = shared.getString("last_recording", "");
        assertEquals(true, incoming.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d 5551234  in\\.m4a"));
        assertEquals(true, new File(app.getExternalFilesDir(null), incoming).exists());

        shared.edit().putString("format", "{call}").putString("encoding", "aac").commit();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertEquals("out.aac", shared.getString("last_recording", ""));
        service.onDestroy();

        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Fragment all = activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> checked(all) == 0);
        assertEquals("out.aac", names(all).get(0));
    }

    @Test
    public void receiversStartTheRecorderOnlyWhileCallIsOn() {
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE};
        for (String action : actions) {
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        shared.edit().putBoolean("call", true).commit();
        List<String> started = new ArrayList<>();
        for (String action : actions) {
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            started.add(service == null ? null : service.getComponent().getClassName());
        }
        String name = RecordingService.class.getName();
        assertArrayEquals(new String[]{name, name, null}, started.toArray());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        app.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(name, shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
