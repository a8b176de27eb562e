/*
 * Shows first-level dashboard group names in a horizontal RecyclerView that keeps the focus itself
 * and tracks the chosen group in mSelectedItem instead of focusing rows. Key, focus and click
 * events all end in select. It repaints the old and new rows, scrolls to the new one and posts
 * L1_GROUP_SELECTED with the group title to DashboardFragment's handler. Left and right past
 * either end, and up and down at any time, go to the NavigationListener. Rows are drawn selected
 * for mSelectedItem and activated only while the list has focus.
 */
package org.talvolio.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.util.List;

import org.talvolio.android.fragment.DashboardFragment;

/**
 * The row of first-level dashboard groups. The list itself holds the focus and draws the selected
 * group; moving onto a group or picking one sends message 20 with its title.
 */
public class DashboardGroupL1Adapter extends RecyclerView.Adapter<DashboardGroupL1Adapter.ViewHolder>
        implements View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {
    private final List<String> groupNames;
    private final Context mContext;
    private final NavigationListener navigationListener;
    private RecyclerView recyclerView;
    private int mSelectedItem = 0;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View v) {
            super(v);
            name = (TextView) v;
        }
    }

    public DashboardGroupL1Adapter(List<String> groupNames, Context context, NavigationListener listener) {
        this.groupNames = groupNames;
        this.mContext = context;
        this.navigationListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
        // A layout manager set from XML or by the caller is kept; only a missing one gets the
        // horizontal default.
        if (rv.getLayoutManager() == null)
            rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv.setFocusable(true);
        rv.setOnKeyListener(this);
        rv.setOnFocusChangeListener(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dashboard_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(groupNames.get(position));
        holder.itemView.setSelected(position == mSelectedItem);
        // Reading recyclerView here relies on onAttachedToRecyclerView having run first.
        // onFocusChange re-binds the selected row so this flag follows the focus.
        holder.itemView.setActivated(position == mSelectedItem && recyclerView.hasFocus());
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return groupNames.size();
    }

    @Override
    public void onClick(View v) {
        select(recyclerView.getChildAdapterPosition(v));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // With no groups, select would index an empty list, so focus changes are ignored.
        if (groupNames.isEmpty()) return;
        // Gaining focus re-sends the current group: returning to the row while group 2 is selected
        // announces group 2 again. Losing focus only repaints, which clears activated.
        if (hasFocus)
            select(mSelectedItem);
        else
            notifyItemChanged(mSelectedItem);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mSelectedItem > 0) {
                    select(mSelectedItem - 1);
                    return true;
                }
                // At the first group the key goes to the listener, and its result decides whether
                // the key is consumed.
                return navigationListener.navigateLeft();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mSelectedItem < groupNames.size() - 1) {
                    select(mSelectedItem + 1);
                    return true;
                }
                return navigationListener.navigateRight();
            case KeyEvent.KEYCODE_DPAD_UP:
                return navigationListener.navigateAbove();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return navigationListener.navigateBelow();
        }
        return false;
    }

    private void select(int position) {
        int old = mSelectedItem;
        mSelectedItem = position;
        // Both rows are re-bound, so the old one loses and the new one gains the selected and
        // activated look.
        notifyItemChanged(old);
        notifyItemChanged(position);
        recyclerView.scrollToPosition(position);
        // obtainMessage sets dashboardHandler as the target, so sendToTarget delivers there. The
        // title is read from groupNames, so position must be a valid index.
        Message msg = DashboardFragment.dashboardHandler.obtainMessage(DashboardFragment.L1_GROUP_SELECTED);
        Bundle data = new Bundle();
        data.putString("title", groupNames.get(position));
        msg.setData(data);
        msg.sendToTarget();
    }
}
