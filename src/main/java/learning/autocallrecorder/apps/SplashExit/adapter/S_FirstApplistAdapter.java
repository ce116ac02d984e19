/*
 * Shows apps as icon-and-name rows from s_first_splash_list_item and opens an app's link on tap.
 * Each holder finds its views and sets its click handler once. onBindViewHolder fills in the text
 * and image for each position from the shared list. Unlike the other list adapters, it listens for
 * taps on the whole cv_main frame.
 */
package learning.autocallrecorder.apps.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import learning.autocallrecorder.apps.R;
import learning.autocallrecorder.apps.SplashExit.modal.S_AppList;

public class S_FirstApplistAdapter extends RecyclerView.Adapter<S_FirstApplistAdapter.AppListViewHolder> {
    Context context;

    ArrayList<S_AppList> appLists = new ArrayList<>();
    LayoutInflater layoutInflater;
    View view;
    private int width;

    public S_FirstApplistAdapter(Context context, ArrayList<S_AppList> appLists) {
        this.context = context;
        // The list is stored by reference, so the caller must notify the adapter after changing
        // it.
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public S_FirstApplistAdapter.AppListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.s_first_splash_list_item, parent, false);
        return new S_FirstApplistAdapter.AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull S_FirstApplistAdapter.AppListViewHolder holder, final int position) {
        holder.txtAppName.setText(appLists.get(position).getAppName());
        // The icon URL or path is loaded as a bitmap and center-cropped, and the launcher icon
        // acts as a placeholder during loading.
        Glide.with(context)
                .asBitmap()
                .load(appLists.get(position).getAppImage())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher)

                )
                .into(holder.ivApp);
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout card_view;

        TextView txtAppName;
        ImageView ivApp;
        FrameLayout cv_main;


        public AppListViewHolder(View itemView) {
            super(itemView);
            width = context.getResources().getDisplayMetrics().widthPixels;
            cv_main = itemView.findViewById(R.id.cv_main);
            // Forces the row to full width and content height, whatever the XML says.
            cv_main.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

            txtAppName = itemView.findViewById(R.id.txtName);
            // Selecting the name is what lets a marquee set in the layout scroll long names.
            txtAppName.setSelected(true);
            ivApp = itemView.findViewById(R.id.imgLogo);
            // The listener sits on cv_main itself, so a tap anywhere in the row opens the link.
            cv_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // getAdapterPosition is read at tap time, so the holder follows its
                        // current row after recycling. The catch turns a missing handler for the
                        // link into a toast rather than a crash.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }
    }
}
