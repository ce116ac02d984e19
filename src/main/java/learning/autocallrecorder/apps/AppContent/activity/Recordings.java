package learning.autocallrecorder.apps.AppContent.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.axet.audiolibrary.app.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The recordings of the storage folder, newest first, kept by the toolbar filters and the search
 * text. The list view marks the selected row.
 */
public class Recordings extends ArrayAdapter<Storage.RecordingUri> {
    private final ListView list;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean toolbarFilterAll;
    private boolean toolbarFilterIn;
    private boolean toolbarFilterOut;
    private String filter = "";

    public Recordings(Context context, ListView list) {
        super(context, android.R.layout.simple_list_item_activated_1);
        this.list = list;
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(learning.autocallrecorder.apps.AppContent.app.Storage.getDocumentName(getItem(position).uri));
        return view;
    }

    public void setToolbarFilterAll(boolean toolbarFilterAll) {
        this.toolbarFilterAll = toolbarFilterAll;
    }

    public void setToolbarFilterIn(boolean toolbarFilterIn) {
        this.toolbarFilterIn = toolbarFilterIn;
    }

    public void setToolbarFilterOut(boolean toolbarFilterOut) {
        this.toolbarFilterOut = toolbarFilterOut;
    }

    public void filterList(String searchString) {
        filter = searchString.toLowerCase(Locale.ROOT);
        load(false, null);
    }

    /**
     * In and Out keep the names holding that word; with neither on, All keeps every name and no
     * filter keeps those holding neither word.
     */
    boolean keep(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        List<String> words = Arrays.asList(lower.split("[^\\p{L}\\p{N}]+"));
        boolean in = words.contains("in");
        boolean out = words.contains("out");
        if (!lower.contains(filter)) {
            return false;
        }
        if (toolbarFilterIn || toolbarFilterOut) {
            return (toolbarFilterIn && in) || (toolbarFilterOut && out);
        }
        return toolbarFilterAll || (!in && !out);
    }

    /**
     * Lists the folder off the main thread, then shows what it found and runs done on the main
     * thread. clean empties the list at once.
     */
    public void load(boolean clean, final Runnable done) {
        if (clean) {
            clear();
        }
        final File dir = new learning.autocallrecorder.apps.AppContent.app.Storage(getContext()).getStoragePath();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Storage.RecordingUri> found = new ArrayList<>();
                File[] files = dir == null ? null : dir.listFiles();
                if (files != null) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File a, File b) {
                            return Long.compare(b.lastModified(), a.lastModified());
                        }
                    });
                    for (File file : files) {
                        if (file.isFile() && keep(file.getName())) {
                            found.add(new Storage.RecordingUri(Uri.fromFile(file)));
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (executor.isShutdown()) {
                            return;
                        }
                        setNotifyOnChange(false);
                        clear();
                        addAll(found);
                        notifyDataSetChanged();
                        if (done != null) {
                            done.run();
                        }
                    }
                });
            }
        });
    }

    public void select(int position) {
        list.setItemChecked(position, true);
    }

    public int getSelected() {
        return list.getCheckedItemPosition();
    }

    public void close() {
        executor.shutdownNow();
    }
}
