/*
 * Fills a list with app rows inflated from s_second_splash_list_item, each showing a name and an
 * icon, and opens the app's link when a row's cvApp area is tapped. Holders find their views and
 * set their click handler once when created. onBindViewHolder then only updates text and image per
 * position, all read from one list field.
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

public class S_SecondApplistAdapter extends RecyclerView.Adapter<S_SecondApplistAdapter.AppListViewHolder> {
    Context context;

    ArrayList<S_AppList> appLists = new ArrayList<>();
    LayoutInflater layoutInflater;
    View view;
    private int width;

    public S_SecondApplistAdapter(Context context, ArrayList<S_AppList> appLists) {
        this.context = context;
        // Holds the caller's list directly, so changes made elsewhere appear after a notify call.
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public S_SecondApplistAdapter.AppListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.s_second_splash_list_item, parent, false);
        return new S_SecondApplistAdapter.AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull S_SecondApplistAdapter.AppListViewHolder holder, final int position) {
        // Text and icon are both taken from the same list entry. Glide shows the launcher icon
        // until the center-cropped bitmap arrives.
        holder.txtAppName.setText(appLists.get(position).getAppName());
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
            // New parameters override the layout file, giving the row full width and wrap-content
            // height.
            cv_main.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

            txtAppName = itemView.findViewById(R.id.txtName);
            // Marquee text only scrolls while selected, so this enables it for long names when the
            // layout asks for marquee.
            txtAppName.setSelected(true);
            ivApp = itemView.findViewById(R.id.imgLogo);
            card_view = itemView.findViewById(R.id.cvApp);
            // Only the cvApp area reacts to taps, not the whole cv_main frame.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The row is looked up at tap time, so the link matches what the recycled
                        // holder now shows. If no app can open the link, the user sees a toast.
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
