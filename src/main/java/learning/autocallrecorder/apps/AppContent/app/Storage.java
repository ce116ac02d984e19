package learning.autocallrecorder.apps.AppContent.app;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The recordings folder and the names of the recordings in it.
 */
public class Storage {
    /**
     * The extensions that MediaRecorder writes; the first is the default.
     */
    public static final List<String> ENCODINGS = Arrays.asList("m4a", "3gp", "aac");

    private final Context context;

    public Storage(Context context) {
        this.context = context;
    }

    /**
     * The "storage_path" preference, else the app's external files folder.
     */
    public File getStoragePath() {
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString("storage_path", "");
        if (!path.isEmpty()) {
            return new File(path);
        }
        return context.getExternalFilesDir(null);
    }

    public static String getDocumentName(Uri uri) {
        return uri.getLastPathSegment();
    }

    public static String filterMediaRecorder(String encoding) {
        return ENCODINGS.contains(encoding) ? encoding : ENCODINGS.get(0);
    }

    /**
     * Fills the tokens {date}, {phone}, {contact} and {call} of a file-name pattern.
     */
    public static String getFormatted(String format, long time, String phone, String contact, String call) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US).format(new Date(time));
        return format.replace("{date}", date).replace("{phone}", phone).replace("{contact}", contact).replace("{call}", call);
    }
}
