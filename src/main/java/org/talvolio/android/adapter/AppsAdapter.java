/*
 * Shows an apps grid from a list handed in by setAppsList, binding each app's label and icon to an
 * inflated app_item row. The adapter is every row's click listener. Binding stores the app as the
 * row's tag, and a click reads that tag back and starts the app's launch intent with the adapter's
 * context.
 */
package org.talvolio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.util.ArrayList;

import org.talvolio.android.apps.AppDataClass;

/** The apps grid: each app's icon and label; picking one starts it. */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * Starts empty so getItemCount is 0 before setAppsList. setAppsList keeps the passed list
     * itself, so later changes to that list need another notify call.
     */
    private ArrayList<AppDataClass> apps = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.app_icon);
            label = v.findViewById(R.id.app_label);
        }
    }

    public AppsAdapter(Context context) {
        this.context = context;
    }

    public void setAppsList(ArrayList<AppDataClass> appsList) {
        apps = appsList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppDataClass app = apps.get(position);
        holder.label.setText(app.label);
        holder.icon.setImageDrawable(app.icon);
        // The tag is how onClick finds the app. A recycled row gets the new app's tag here, so a
        // click starts the app the row currently shows.
        holder.itemView.setTag(app);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onClick(View v) {
        context.startActivity(((AppDataClass) v.getTag()).launchIntent);
    }
}
