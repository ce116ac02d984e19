package learning.autocallrecorder.apps.AppContent.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import learning.autocallrecorder.apps.AppContent.fragment.RecordListFragment;
import learning.autocallrecorder.apps.R;

/**
 * The recordings in four tabs (all, incoming, outgoing, other), with a search box and the
 * settings in the action bar.
 */
public class Main2Activity extends AppCompatActivity {
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS};
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        final String[] titles = getResources().getStringArray(R.array.tabs);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return RecordListFragment.createInstance(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    /**
     * Posted so that the pager has made its fragments: the current tab then selects the recording
     * of the last call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pager.post(new Runnable() {
            @Override
            public void run() {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment.getArguments().getInt(RecordListFragment.TAB_POSITION) == pager.getCurrentItem()) {
                        ((RecordListFragment) fragment).last();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    ((RecordListFragment) fragment).filterList(newText);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
