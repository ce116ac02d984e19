/*
 * Shows a list of apps as rows with an icon and a name, and opens an app's link when its row is
 * tapped. onCreateViewHolder inflates s_exit_list_item and builds a holder that finds its views
 * and sets its click handler once. onBindViewHolder then fills in the name and icon for each
 * position. Binding, counting and clicks all read the same list field.
 */
package learning.autocallrecorder.apps.SplashExit.adapter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

public class S_ExitApplistAdapter extends RecyclerView.Adapter<S_ExitApplistAdapter.AppListViewHolder> {
    Context context;

    ArrayList<S_AppList> appLists = new ArrayList<>();
    LayoutInflater layoutInflater;
    View view;
    private int width;

    public S_ExitApplistAdapter(Context context, ArrayList<S_AppList> appLists) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so rows show later edits to it once the
        // adapter is notified.
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public AppListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.s_exit_list_item, parent, false);
        return new AppListViewHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull AppListViewHolder holder, final int position) {
        holder.txtAppName.setText(appLists.get(position).getAppName());
        // Glide loads the icon as a bitmap and center-crops it into the image view, showing the
        // launcher icon until the load finishes.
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
        TextView tv_download;
        FrameLayout cv_main;


        public AppListViewHolder(View itemView) {
            super(itemView);
            width = context.getResources().getDisplayMetrics().widthPixels;
            cv_main = itemView.findViewById(R.id.cv_main);
            // Replaces the layout's own parameters so the row spans the full width and is only as
            // tall as its content.
            cv_main.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

            txtAppName = itemView.findViewById(R.id.txtName);
            // A TextView runs marquee scrolling only while it is selected, so long names can
            // scroll if the layout enables marquee.
            txtAppName.setSelected(true);
            ivApp = itemView.findViewById(R.id.imgLogo);
            card_view = itemView.findViewById(R.id.cvApp);
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The position is read at click time rather than fixed at bind time, so a
                        // recycled holder opens the link of the row it now shows. If no installed
                        // app can handle the link, a long toast is shown instead.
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
