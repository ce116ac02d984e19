// Stand-in for the name-format list preference of the com.github.axet Android library, which no
// registry serves: its entries and summary show each pattern as getFormatted gives it.
package com.github.axet.androidlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class NameFormatPreferenceCompat extends ListPreference {
    public NameFormatPreferenceCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getFormatted(String pattern) {
        return pattern;
    }

    @Override
    public CharSequence[] getEntries() {
        CharSequence[] values = getEntryValues();
        CharSequence[] entries = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            entries[i] = getFormatted(values[i].toString());
        }
        return entries;
    }

    @Override
    public CharSequence getSummary() {
        return getFormatted(getValue());
    }
}
