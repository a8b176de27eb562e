package org.talvolio.android.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.play.phx5.R;

import java.util.List;

import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.ProfileInfo;

/**
 * The profile list of the user dialog; picking one switches to that profile.
 */
public class VerticalProfileAdapter extends HorizontalProfileAdapter {

    public VerticalProfileAdapter(Context context, List<ProfileInfo.Profile> profiles) {
        super(context, profiles, null);
    }

    public class ViewHolder extends HorizontalProfileAdapter.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }

        boolean isLast() {
            return getAdapterPosition() == getItemCount() - 1;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_vertical_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new ClickDispatcher(this, holder, 0));
        view.setOnKeyListener(new KeyDispatcher(holder, 0));
        return holder;
    }

    /** Switches to the picked profile (asking its PIN if it has one) and closes the user dialog (406). */
    static void onProfileClick(VerticalProfileAdapter adapter, ViewHolder holder, View view) {
        SopHandler.gotoDashboard(holder.profile._id, adapter.context);
        TalvoLio.handler.sendEmptyMessage(SopHandler.DISMISS_USER_INFO_DIALOG);
    }

    /** Up on the first and down on the last row are consumed so the focus stays in the list. */
    static boolean onProfileKey(ViewHolder holder, View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return holder.getAdapterPosition() == 0;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return holder.isLast();
        }
        return false;
    }
}
