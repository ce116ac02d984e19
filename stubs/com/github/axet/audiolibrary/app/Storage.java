// Stand-in for the recording entry of the com.github.axet audio library, which no registry serves.
package com.github.axet.audiolibrary.app;

import android.net.Uri;

public class Storage {
    public static class RecordingUri {
        public final Uri uri;

        public RecordingUri(Uri uri) {
            this.uri = uri;
        }
    }
}
