/*
 * Base of the single-column lists. Subclasses call bindItem from onBindViewHolder and call select
 * when an item is picked. selectedItem is the picked index, and -1 means none. bindItem shows the
 * picked item in the selected state, gives every item the owner's key listener, and attaches a
 * GroupFocusDispatcher built from this adapter, the position, the holder and a selector that the
 * subclass passes. isReturnKeycode is static and is also used by GridRecyclerViewAdapter.
 */
package org.talvolio.android.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

/**
 * Base of the VOD group lists: focusable items, one picked item drawn as selected, the item keys
 * going to the owner's key listener and focus changes going through GroupFocusDispatcher.
 */
public abstract class HRecyclerViewAdapter extends RecyclerView.Adapter<HRecyclerViewAdapter.ViewHolder> {
    protected final Context context;
    protected final View.OnKeyListener keyListener;
    /**
     * Public so subclasses and their static focus handlers can compare a position against it.
     */
    public int selectedItem = -1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.vod_item_text);
        }
    }

    protected HRecyclerViewAdapter(Context context, View.OnKeyListener keyListener) {
        this.context = context;
        this.keyListener = keyListener;
    }

    /** True for the keys that confirm: ENTER, DPAD_CENTER and NUMPAD_ENTER. */
    public static boolean isReturnKeycode(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vod_list_item, parent, false));
    }

    protected void bindItem(ViewHolder holder, int position, String text, int selector) {
        holder.name.setText(text);
        // The selected state drives the selected look, so every bind must set it, including back
        // to false on recycled views.
        holder.itemView.setSelected(position == selectedItem);
        holder.itemView.setOnKeyListener(keyListener);
        // A new listener is created on each bind and keeps the position it was bound with.
        holder.itemView.setOnFocusChangeListener(new GroupFocusDispatcher(this, position, holder, selector));
    }

    protected void select(int position) {
        int old = selectedItem;
        selectedItem = position;
        // The old index is skipped when it is -1 or the same as the new one. For example, going
        // from 2 to 5 rebinds both; going from 5 to 5 rebinds only 5.
        if (old >= 0 && old != position) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }
}
