/*
 * Settings widget for the recording file-name pattern. It extends the library preference only to
 * change how the preview string is built. The two shorter constructors chain down to the
 * three-argument one, using null attributes and style 0.
 */
package learning.autocallrecorder.apps.AppContent.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import learning.autocallrecorder.apps.AppContent.app.Storage;

public class NameFormatPreferenceCompat extends com.github.axet.androidlibrary.widgets.NameFormatPreferenceCompat {
    public NameFormatPreferenceCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NameFormatPreferenceCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NameFormatPreferenceCompat(Context context) {
        this(context, null);
    }

    // Formats the pattern with fixed sample call values for the preview
    @Override
    public String getFormatted(String f) {
        // The extension comes from the saved "encoding" preference passed through
        // Storage.filterMediaRecorder. The preview therefore ends with the suffix for the chosen
        // encoder, joined to the formatted name with a dot.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getContext());
        String encoding = shared.getString("encoding", "");
        String ext = Storage.filterMediaRecorder(encoding);
        return Storage.getFormatted(f, 1512340435083L, "+1 (334) 333-33-33", "Contact Name", "in") + "." + ext;
    }

}
