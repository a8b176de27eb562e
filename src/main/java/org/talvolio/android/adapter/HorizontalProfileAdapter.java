/*
 * Shows one tile per profile with its name, its avatar from BSProfile, and a PIN mark when the
 * profile has a non-empty password. Click and key listeners are created once per holder in
 * onCreateViewHolder, so they work from holder.profile, which each bind refreshes. onProfileClick
 * hands the profile's _id to the listener. onProfileKey uses the RecyclerView saved in
 * onAttachedToRecyclerView to keep left and right inside the row and to send down to the
 * add-profile button.
 */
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

import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.fragment.profiles.ProfilesFragment;
import org.talvolio.android.repositories.BSProfile;

/**
 * The profile tiles of the profiles page, in one row; VerticalProfileAdapter shows the same items.
 */
public class HorizontalProfileAdapter extends RecyclerView.Adapter<HorizontalProfileAdapter.ViewHolder> {

    public interface OnProfileSelectedListener {
        /** Gets the picked profile's _id. */
        void onProfileSelected(String profileName);
    }

    final Context context;
    /**
     * VerticalProfileAdapter passes null here and sets up its own click handling in its
     * onCreateViewHolder.
     */
    private final OnProfileSelectedListener listener;
    private List<ProfileInfo.Profile> profiles;
    /**
     * Set on attach; onProfileKey reads it, so key handling needs the adapter to be attached.
     */
    private RecyclerView rv;

    public HorizontalProfileAdapter(Context context, List<ProfileInfo.Profile> profiles, OnProfileSelectedListener listener) {
        this.context = context;
        this.profiles = profiles;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final View pin;
        /**
         * Reassigned on every bind so the per-holder listeners act on the profile currently shown.
         */
        ProfileInfo.Profile profile;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.profile_avatar);
            name = itemView.findViewById(R.id.profile_name);
            pin = itemView.findViewById(R.id.profile_pin);
        }
    }

    public void setProfiles(List<ProfileInfo.Profile> profiles) {
        this.profiles = profiles;
        // The whole list is replaced, so every item is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rv = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_tile_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The listeners are set once here, not in onBindViewHolder, and stay with the holder as it
        // is recycled.
        view.setOnClickListener(new ClickDispatcher(this, holder, 1));
        view.setOnKeyListener(new KeyDispatcher(this, 3));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProfileInfo.Profile profile = profiles.get(position);
        holder.profile = profile;
        holder.name.setText(profile.username);
        holder.avatar.setImageDrawable(BSProfile.getInstance().getAvatarDrawableOrDefault(profile.image, context));
        // A null or empty password means no PIN. GONE hides the mark and frees its space.
        boolean locked = profile.password != null && !profile.password.isEmpty();
        holder.pin.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    static void onProfileClick(HorizontalProfileAdapter adapter, ViewHolder holder, View view) {
        // Uses the profile from the holder's latest bind.
        adapter.listener.onProfileSelected(holder.profile._id);
    }

    /**
     * Left on the first and right on the last tile are consumed so the focus stays in the row;
     * down goes to the add-profile button.
     */
    static boolean onProfileKey(HorizontalProfileAdapter adapter, View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // For example, with 4 tiles, left on tile 0 and right on tile 3 are consumed. Any other
        // left or right returns false, so the default focus search moves on.
        int position = adapter.rv.getChildAdapterPosition(view);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return position == 0;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return position == adapter.getItemCount() - 1;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The result of requestFocus is returned, so the key is consumed only if the
                // button takes focus; btnAddProfile is a static field that must be set by then.
                return ProfilesFragment.btnAddProfile.requestFocus();
            default:
                return false;
        }
    }
}
