package org.talvolio.android.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.play.phx5.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talvolio.android.beans.DashboardInfo;

/**
 * One dashboard line: a horizontal row of its items. The row takes focus first and hands it to
 * the pending item; the D-pad moves between items and goes to the DashboardLineListener at the
 * row's edges.
 */
public class DashboardLineAdapter extends RecyclerView.Adapter<DashboardLineAdapter.LineViewHolder>
        implements View.OnKeyListener, View.OnClickListener {
    private final DashboardInfo.Line line;
    private final DashboardLineListener listener;
    private final int index;
    protected Context mContext;
    protected RecyclerView recyclerView;
    // Installed on the row when the adapter is attached, so a subclass may replace it first.
    public View.OnFocusChangeListener onFocusChangeListener;
    // The item that takes focus when the row gets it; -1 while the row has none.
    public int nextSelectItem = -1;
    public int mSelectedItem = 0;

    public class LineViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView live;

        public LineViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.item_image);
            title = v.findViewById(R.id.item_title);
            live = v.findViewById(R.id.item_live);
        }

        DashboardLineAdapter adapter() {
            return DashboardLineAdapter.this;
        }
    }

    public DashboardLineAdapter(DashboardInfo.Line line, Context context, DashboardLineListener listener,
                                int index, FragmentManager fm) {
        this.line = line;
        this.mContext = context;
        this.listener = listener;
        this.index = index;
        onFocusChangeListener = new FocusChangeDispatcher(this, 5);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
        rv.setTag(index);
        if (rv.getLayoutManager() == null)
            rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv.setFocusable(true);
        rv.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dashboard_line_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, int position) {
        DashboardInfo.Item item = line.items.get(position);
        holder.title.setText(item.title);
        holder.live.setVisibility(item.isEventNow ? View.VISIBLE : View.GONE);
        // Items outside their view window are dimmed.
        holder.itemView.setAlpha(item.isView ? 1f : 0.4f);
        holder.itemView.setSelected(position == mSelectedItem);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnKeyListener(this);
        holder.itemView.setOnFocusChangeListener(new FocusChangeDispatcher(holder, 0));
        Glide.with(mContext).load(item.image).placeholder(R.drawable.dashboard_item_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.STANDARD).error(R.drawable.dashboard_item_placeholder).into(holder.image);
        // While the row itself holds the focus, the pending item takes it over.
        if (nextSelectItem >= 0 && recyclerView.isFocused())
            focusItem(nextSelectItem);
    }

    @Override
    public int getItemCount() {
        return line.items == null ? 0 : line.items.size();
    }

    private boolean focusItem(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) return false;
        recyclerView.scrollToPosition(position);
        return holder.itemView.requestFocus();
    }

    /** Picking an item makes it the line's selected item. */
    @Override
    public void onClick(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        if (position < 0) return;
        int old = mSelectedItem;
        mSelectedItem = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        int position = recyclerView.getChildAdapterPosition(v);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return position > 0 && focusItem(position - 1) || listener.navigateLeft(v, keyCode, event);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return position < getItemCount() - 1 && focusItem(position + 1)
                        || listener.navigateRight(v, keyCode, event);
            case KeyEvent.KEYCODE_DPAD_UP:
                return listener.navigateAbove(v, keyCode, event);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return listener.navigateBelow(v, keyCode, event);
        }
        return false;
    }

    /** An item that gets the focus becomes the line's selected item. */
    static void onLineFocusChange(LineViewHolder holder, View v, boolean hasFocus) {
        DashboardLineAdapter adapter = holder.adapter();
        int position = holder.getAdapterPosition();
        if (hasFocus && position != adapter.mSelectedItem) {
            int old = adapter.mSelectedItem;
            adapter.mSelectedItem = position;
            adapter.notifyItemChanged(old);
            v.setSelected(true);
        }
    }

    /** Focus on the row passes to its selected item; losing it clears the pending item. */
    static void onAdapterFocusChange(DashboardLineAdapter adapter, View v, boolean hasFocus) {
        adapter.nextSelectItem = hasFocus ? adapter.mSelectedItem : -1;
        adapter.notifyItemChanged(adapter.mSelectedItem);
    }
}
