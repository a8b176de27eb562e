package org.talvolio.android.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.util.List;

import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.repositories.BSProfile;

/**
 * The profile list of the user dialog; picking one switches to that profile.
 */
public class VerticalProfileAdapter extends RecyclerView.Adapter<VerticalProfileAdapter.ViewHolder> {

    private final Context context;
    private final List<ProfileInfo.Profile> profiles;

    public VerticalProfileAdapter(Context context, List<ProfileInfo.Profile> profiles) {
        this.context = context;
        this.profiles = profiles;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        ProfileInfo.Profile profile;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.profile_avatar);
            name = itemView.findViewById(R.id.profile_name);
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

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProfileInfo.Profile profile = profiles.get(position);
        holder.profile = profile;
        holder.name.setText(profile.username);
        holder.avatar.setImageDrawable(BSProfile.getInstance().getAvatarDrawableOrDefault(profile.image, context));
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    /** Switches to the picked profile (asking its PIN if it has one) and closes the user dialog (406). */
    static void onProfileClick(VerticalProfileAdapter adapter, ViewHolder holder, View view) {
        SopHandler.gotoDashboard(holder.profile._id, adapter.context);
        TalvoLio.handler.sendEmptyMessage(406);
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
