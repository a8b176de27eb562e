/*
 * Once attached, the adapter becomes the key listener of its RecyclerView, so the RecyclerView
 * must hold focus and mSelectedItem marks the current item. Confirm keys click the current item
 * when the key goes up. They long-click it instead when a key-down reports a long press, and the
 * key-up after that does not also click. D-pad key-downs move mSelectedItem across a grid that is
 * getSpanCount() columns wide. When a move would leave the grid, the key goes to
 * navigationKeyListener. The layout manager must be a GridLayoutManager, and the listener must be
 * set before any edge key arrives.
 */
package org.talvolio.android.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.talvolio.android.BsConf;

/**
 * A grid whose RecyclerView keeps the focus: the adapter holds the selected item, moves it with
 * the D-pad, clicks (or long-clicks) it with the confirm key and hands the keys that would leave
 * the grid to the NavigationListener.
 */
public abstract class GridRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements View.OnKeyListener {
    /**
     * Index of the current item; it starts at 0 even when the grid is empty.
     */
    public int mSelectedItem = 0;
    /**
     * Reset to -1 on every move.
     */
    public int nextSelectItem = -1;
    public RecyclerView recyclerView;
    public NavigationListener navigationKeyListener;
    /**
     * Set by a long press so the matching key-up does not also perform a plain click.
     */
    private boolean longPressed = false;

    public GridRecyclerViewAdapter(Context context, BsConf.MenuType menuType) {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
        // The listener is set on the RecyclerView itself, not on its items, so keys only arrive
        // while the RecyclerView keeps focus.
        rv.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int count = getItemCount();
        if (HRecyclerViewAdapter.isReturnKeycode(event)) {
            // Null when the current item has no laid-out view, for example when it is scrolled off
            // screen; then no click or long click happens.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(mSelectedItem);
            if (holder != null && event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                longPressed = true;
                holder.itemView.performLongClick();
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (holder != null && !longPressed) {
                    holder.itemView.performClick();
                }
                // Cleared on every key-up, even with no holder, so the next press starts fresh.
                longPressed = false;
            }
            // Every confirm key event is consumed, including the key-down that precedes a plain
            // click.
            return true;
        }
        // Moves happen only on key-down; D-pad key-ups pass through unhandled.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Throws ClassCastException if the layout manager is not a GridLayoutManager.
        int span = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        int next;
        boolean edge;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                next = mSelectedItem - 1;
                // With 4 columns, item 4 sits in column 0, so pressing left there is an edge.
                edge = mSelectedItem % span == 0;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                next = mSelectedItem + 1;
                // With 4 columns and 10 items, item 9 is in column 1, but next is 10, which is not
                // less than 10, so pressing right there is an edge.
                edge = mSelectedItem % span == span - 1 || next >= count;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                next = mSelectedItem - span;
                // Pressing up from any item in the first row gives a negative index, which is an
                // edge.
                edge = next < 0;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                next = mSelectedItem + span;
                // From a full row onto a shorter last row: the last item.
                if (next >= count && mSelectedItem / span < (count - 1) / span) {
                    // With 4 columns and 10 items, moving down from 6 gives 10; row 1 is above the
                    // last row, 2, so the selection lands on 9. From 9, row 2 is the last row, so
                    // next stays 13.
                    next = count - 1;
                }
                // Pressing down from the last row stays out of range and counts as an edge.
                edge = next >= count;
                break;
            default:
                return false;
        }
        // At an edge the listener decides, and its result is what onKey returns.
        if (edge) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return navigationKeyListener.navigateLeft();
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return navigationKeyListener.navigateRight();
                case KeyEvent.KEYCODE_DPAD_UP:
                    return navigationKeyListener.navigateAbove();
                // Only DPAD_DOWN reaches here, because every other key returned earlier.
                default:
                    return navigationKeyListener.navigateBelow();
            }
        }
        int old = mSelectedItem;
        mSelectedItem = next;
        nextSelectItem = -1;
        // Both positions are rebound so the old item and the new one can redraw their selection
        // state.
        notifyItemChanged(old);
        notifyItemChanged(next);
        recyclerView.scrollToPosition(next);
        return true;
    }
}
