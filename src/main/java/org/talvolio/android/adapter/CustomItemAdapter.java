package org.talvolio.android.adapter;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-row list that keeps the selection itself: the RecyclerView holds the focus and the keys
 * move mSelectedItem.
 */
public abstract class CustomItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected RecyclerView rv;
    protected int mSelectedItem = 0;
    /**
     * Installed on the RecyclerView when the adapter is attached, so a subclass may replace it in
     * its constructor.
     */
    protected View.OnKeyListener onKeyListener = new KeyDispatcher(this, 1);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rv = recyclerView;
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setFocusable(true);
        rv.setOnKeyListener(onKeyListener);
        rv.setOnFocusChangeListener(new FocusChangeDispatcher(this, 3));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setSelected(position == mSelectedItem);
    }

    /** Moves the selection by delta; false when that would leave the list. */
    protected boolean tryMoveSelection(RecyclerView.LayoutManager layoutManager, int delta) {
        int next = mSelectedItem + delta;
        if (next < 0 || next >= getItemCount()) {
            return false;
        }
        int previous = mSelectedItem;
        mSelectedItem = next;
        notifyItemChanged(previous);
        notifyItemChanged(next);
        layoutManager.scrollToPosition(next);
        return true;
    }

    /** The selected item is drawn highlighted only while the list has focus. */
    static void onItemFocusChange(CustomItemAdapter adapter, View view, boolean hasFocus) {
        adapter.notifyItemChanged(adapter.mSelectedItem);
    }

    /** Default keys: left and right move the selection. */
    static boolean onItemKey(CustomItemAdapter adapter, View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return adapter.tryMoveSelection(adapter.rv.getLayoutManager(), -1);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return adapter.tryMoveSelection(adapter.rv.getLayoutManager(), 1);
        }
        return false;
    }
}
