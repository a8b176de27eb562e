package org.talvolio.android.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.talvolio.android.TalvoLio;

/**
 * The dashboard's sports row. It has no items of its own; only its key handler is used.
 */
public class SportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Left leaves the row for the tab bar (114) like the other dashboard rows. */
    static boolean onSportKey(SportAdapter adapter, View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            TalvoLio.handler.sendEmptyMessage(114);
            return true;
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
