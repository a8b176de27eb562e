package org.talvolio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.y0_2;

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
                                 y0_2 fm) {
        super(line, context, listener, index, fm);
        // Replaces the listener set by the parent so that focus entering this top line resets the
        // pending selection to the first item and reports it through onFocusTopLine; losing focus
        // clears it to -1.
        onFocusChangeListener = (v, hasFocus) -> {
            if (hasFocus) {
                nextSelectItem = 0;
                onFocusTopLine();
            } else {
                nextSelectItem = -1;
            }
            // Rebinds the currently selected item so its look follows the focus change.
            notifyItemChanged(mSelectedItem);
        };
    }
    
    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dashboard_line_1_item,
                parent, false));
    }

    public abstract void onFocusTopLine();
}
