/*
 * Shows one tab of the recordings list. Each instance is created with a tab index and wraps a
 * ListView in a Recordings adapter. On every resume it sets the adapter's all/in/out toolbar
 * filters from that index and reloads. While a load runs, the progress view replaces the progress
 * text, and the load callback swaps them back. The fragment listens to the default shared
 * preferences so that a change of "storage_path" forces a reload. last() reloads and then selects
 * and scrolls to the recording named by the "last_recording" preference. The listener registered
 * in onCreateView is unregistered, and the adapter closed, in onDestroy.
 */
package learning.autocallrecorder.apps.AppContent.fragment;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.axet.audiolibrary.app.Storage;

import learning.autocallrecorder.apps.AppContent.activity.Recordings;
import learning.autocallrecorder.apps.R;

public class RecordListFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAB_POSITION = "TabPosition";
    public static final String ITEMS_COUNT_KEY = "ItemTabObject";
    private LinearLayoutManager linearLayoutManager;
    private ListView list;
    private View progressText, progressEmpty;
    private Recordings recordings;
    private int currentTab;
    Handler handler = new Handler();
    private String orientation;

    /**
     * Stores the tab index in the arguments bundle so it survives fragment recreation.
     * onCreateView reads it back with -1 as the default, and -1 matches none of the tab branches
     * in onResume.
     */
    public static RecordListFragment createInstance(int position) {
        RecordListFragment fragment = new RecordListFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record_list, container, false);

        currentTab = getArguments().getInt(TAB_POSITION, -1);

        linearLayoutManager = new LinearLayoutManager(getActivity());

        progressText = rootView.findViewById(R.id.progress_text);
        progressEmpty = rootView.findViewById(R.id.progress_empty);
        list = rootView.findViewById(R.id.rvAppList);

        recordings = new Recordings(getActivity(), list);
        list.setAdapter(recordings);
        list.setEmptyView(rootView.findViewById(R.id.empty_list));
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posting defers the scroll to a later main-thread message, after the configuration change
        // has been handled, so the scroll targets the list as it now stands.
        handler.post(new Runnable() {
            @Override
            public void run() {
                list.smoothScrollToPosition(recordings.getSelected());
            }
        });
    }

    /**
     * Reloads the list, then selects the remembered recording. The null checks allow a call before
     * onCreateView, when views and adapter are still null; in that case nothing loads.
     */
    public void last() {
        final Runnable onLoaded = new Runnable() {
            @Override
            public void run() {
                // Runs only after the load completes, so the index refers to the freshly loaded
                // items.
                final int selected = getLastRecording();

                progressText.setVisibility(View.VISIBLE);
                progressEmpty.setVisibility(View.GONE);
                if (selected != -1) {
                    recordings.select(selected);
                    list.smoothScrollToPosition(selected);
                    // setSelection is posted so it runs in a later message than the smooth scroll
                    // and jumps the list to the exact row.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.setSelection(selected);
                        }
                    });
                }
            }
        };
        if (progressText != null && progressEmpty != null) {
            progressText.setVisibility(View.GONE);
            progressEmpty.setVisibility(View.VISIBLE);
        }
        if (recordings != null) {
            recordings.load(false, onLoaded);
        }
    }

    /**
     * Compares, ignoring case, the document name of each item's uri with the stored name. On the
     * first match it clears the preference with a synchronous commit, so the same recording is not
     * selected again, and returns that index. For example, stored "Call.WAV" against an item named
     * "call.wav" at position 2 returns 2. With no match, or an empty list, it returns -1.
     */
    int getLastRecording() {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String last = shared.getString("last_recording", "").toLowerCase();
        for (int i = 0; i < recordings.getCount(); i++) {
            String name = learning.autocallrecorder.apps.AppContent.app.Storage.getDocumentName(recordings.getItem(i).uri).toLowerCase();
            if (name.equals(last)) {
                SharedPreferences.Editor edit = shared.edit();
                edit.putString("last_recording", "");
                edit.commit();
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        final Runnable onLoaded = new Runnable() {
            @Override
            public void run() {
                progressText.setVisibility(View.VISIBLE);
                progressEmpty.setVisibility(View.GONE);
            }
        };
        progressText.setVisibility(View.GONE);
        progressEmpty.setVisibility(View.VISIBLE);

        // Tab 0 sets all only, 1 sets all and in, 2 sets all and out, and 3 clears all three
        // flags. Any other index loads nothing.
        if (currentTab == 0) {
            recordings.setToolbarFilterAll(true);
            recordings.setToolbarFilterIn(false);
            recordings.setToolbarFilterOut(false);
            recordings.load(false, onLoaded);
        } else if (currentTab == 1) {
            recordings.setToolbarFilterAll(true);
            recordings.setToolbarFilterIn(true);
            recordings.setToolbarFilterOut(false);
            recordings.load(false, onLoaded);
        } else if (currentTab == 2) {
            recordings.setToolbarFilterAll(true);
            recordings.setToolbarFilterIn(false);
            recordings.setToolbarFilterOut(true);
            recordings.load(false, onLoaded);
        } else if (currentTab == 3){
            recordings.setToolbarFilterAll(false);
            recordings.setToolbarFilterIn(false);
            recordings.setToolbarFilterOut(false);
            recordings.load(false, onLoaded);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the adapter is closed, so a late preference change cannot
        // reload a closed adapter.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        recordings.close();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences shared, String key) {
        if (key.equals("storage_path")) {
            // Passes true with no callback, so the progress views are not toggled for this reload.
            recordings.load(true, null);
        }
    }

    /**
     * Forwards the search text to the adapter. The null check covers calls made before the view
     * exists.
     */
    public void filterList(String searchString) {
        if (recordings != null) {
            recordings.filterList(searchString);
        }
    }
}
