package org.talvolio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.play.phx5.R;

import org.talvolio.android.beans.DashboardInfo;

/**
 * A subclass of DashboardLineAdapter which is used on the top line of the dashboard.
 * It overrides onCreateViewHolder to create a different line design for the top line,
 * and it reports focus on the line through onFocusTopLine.
 */
public abstract class DashboardLine1Adapter extends DashboardLineAdapter {

    public DashboardLine1Adapter(DashboardInfo.Line line, Context context,
                                 DashboardLineListener listener, int index,
                                 FragmentManager fm) {
        super(line, context, listener, index, fm);
        // Replaces the listener set by the parent so that focus entering this top line resets the
        // pending selection to the first item and reports it through onFocusTopLine; losing focus
        // clears it to -1.
        onFocusChangeListener = new FocusChangeDispatcher(this, 4);
    }

    static void handleFocusChange(DashboardLine1Adapter adapter, View v, boolean hasFocus) {
        adapter.handleFocusChange(hasFocus);
    }

    private void handleFocusChange(boolean hasFocus) {
            if (hasFocus) {
                nextSelectItem = 0;
                onFocusTopLine();
            } else {
                nextSelectItem = -1;
            }
            // Rebinds the currently selected item so its look follows the focus change.
            notifyItemChanged(mSelectedItem);
    }
    
    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dashboard_line_1_item,
                parent, false));
    }

    public abstract void onFocusTopLine();
}
