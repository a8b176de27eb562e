/*
 * Shows the user profiles as a row of selectable items that can be driven by a remote's D-pad.
 * Every instance reads one static profile list, filled from BSProfile on construction and replaced
 * through refreshProfiles or updateProfiles. Key events reach handleKey through a KeyDispatcher.
 * Left and right move the selection inside the row, and keys the row cannot use go to the
 * NavigationListener. Clicking an item opens the subclass's edit dialog, after a PIN dialog when
 * the profile has a password.
 */
package org.talvolio.android.adapter;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.play.phx5.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.play.phx5.databinding.ProfileItemBinding;

import org.talvolio.android.SopApplication;
import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.dialog.ProfilePinDialog;
import org.talvolio.android.repositories.BSProfile;

import androidx.viewbinding.ViewBindings;

/**
 * Purpose : Layout profiles list
 */

public abstract class EditProfilesListAdapter extends CustomItemAdapter<EditProfilesListAdapter.ProfileHolder> {

    /**
     * Static, so every adapter instance shares it. refreshProfiles swaps it without calling
     * notifyDataSetChanged, while updateProfiles also redraws this adapter.
     */
    private static List<ProfileInfo.Profile> PROFILES = new ArrayList<>();
    
    private NavigationListener navigationListener;

    /**
     * prof holds the profile last bound to this holder, so the click handler's edit call reads the
     * current item.
     */
    public static class ProfileHolder extends RecyclerView.ViewHolder {

        ProfileInfo.Profile prof;
        ProfileItemBinding binding;

        public ProfileHolder(ProfileItemBinding binding) {
            super(binding.root);
            this.binding = binding;
        }

    }

    /**
     * Profiles are loaded before the RecyclerView first asks for getItemCount, so the first layout
     * already has data.
     */
    public EditProfilesListAdapter(NavigationListener navListener) {
        super();
        this.navigationListener = navListener;
        refreshProfiles();
        onKeyListener = new KeyDispatcher(this, 2);
    }

    /**
     * Static bridge that lets KeyDispatcher reach the private instance handleKey.
     */
    static boolean handleKey(EditProfilesListAdapter adapter, View v, int keyCode, KeyEvent event) {
        return adapter.handleKey(v, keyCode, event);
    }

    /**
     * Returns true when the key was consumed. Uses the rv and mSelectedItem fields that this class
     * does not declare itself.
     */
    private boolean handleKey(View v, int keyCode, KeyEvent event) {

            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // When tryMoveSelection returns false, the key goes to navigationListener
                        // and its result becomes this method's result, so focus can leave the row.
                        if (!tryMoveSelection(layoutManager, -1)) {
                            return navigationListener.navigateLeft();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (!tryMoveSelection(layoutManager, 1)) {
                            return navigationListener.navigateRight();
                        }
                        return true;
                    // Up and down are never handled inside the row and always go to the listener.
                    case KeyEvent.KEYCODE_DPAD_UP:

                        return navigationListener.navigateAbove();

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return navigationListener.navigateBelow();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // The return key acts on release, not on press. Long presses fall through to the
                // final false.
                if (HRecyclerViewAdapter.isReturnKeycode(event)) {
                    if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != KeyEvent.FLAG_LONG_PRESS) {

                        // If no holder is laid out for the selected position, nothing is clicked
                        // but the key is still consumed.
                        RecyclerView.ViewHolder selectedViewholder = rv.findViewHolderForAdapterPosition(mSelectedItem);
                        if (selectedViewholder != null) {
                            selectedViewholder.itemView.performClick(); // call the OnClickListener
                        }
                        return true;
                    }
                }
            }

            return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Static, so it can be called without an instance, and it replaces the list for all adapters.
     */
    public static void refreshProfiles() {
        PROFILES = BSProfile.getInstance().getProfiles();
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_profile_item, parent, false);
        // Resolve the item's child views, reporting the first one that is missing
        int missingId = R.id.foreground_icon;
        View foregroundIcon = ViewBindings.findChildViewById(itemView, R.id.foreground_icon);
        if (foregroundIcon != null) {
            missingId = R.id.profile_avatar;
            ImageView avatar = ViewBindings.findChildViewById(itemView, R.id.profile_avatar);
            if (avatar != null) {
                missingId = R.id.profile_name;
                TextView name = ViewBindings.findChildViewById(itemView, R.id.profile_name);
                if (name != null) {
                    missingId = R.id.profile_pin;
                    ImageView pin = ViewBindings.findChildViewById(itemView, R.id.profile_pin);
                    if (pin != null) {
                        // Assumes the inflated layout's root is an AutoLinearLayout; any other
                        // root throws ClassCastException here.
                        AutoLinearLayout root = (AutoLinearLayout) itemView;
                        ProfileItemBinding binding = new ProfileItemBinding(root, foregroundIcon, avatar, name, pin);
                        return new ProfileHolder(binding);
                    }
                }
            }
        }
        // missingId moves on only after each lookup succeeds, so it names the first view not
        // found. For example, if the avatar is absent it still holds profile_avatar.
        String message = "Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onBindViewHolder(ProfileHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // position must lie within the current shared list, because getItemCount reports that same
        // list's size.
        ProfileInfo.Profile profile = PROFILES.get(position);
        holder.prof = profile;

        holder.binding.name.setText(profile.username);
        // The highlight needs both the selected position and focus on rv. A row therefore keeps
        // its old look until it is rebound after focus changes.
        if (mSelectedItem == position && rv.hasFocus()) {
            holder.binding.foreground.setBackgroundResource(R.drawable.prof_edit_foreground_selected);
            holder.binding.name.setTextColor(Color.WHITE);
            holder.binding.avatar.setBackgroundColor(SopApplication.getSopContext().getResources().getColor(R.color.PhxColor3));
        } else {
            holder.binding.foreground.setBackgroundResource(R.drawable.prof_edit_foreground);
            holder.binding.name.setTextColor(Color.GRAY);
            holder.binding.avatar.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.binding.avatar.setImageDrawable(
                BSProfile.getInstance().getAvatarDrawableOrDefault(profile.image, rv.getContext()));
        // A new listener is set on every bind. It reads profile for the PIN check but holder.prof
        // for the edit dialog.
        holder.binding.root.setOnClickListener(v -> {
            String password = profile.password;
            // A null or empty password means no PIN, so the edit dialog opens at once.
            if (password != null && !password.isEmpty()) {
                new ProfilePinDialog.Builder(rv.getContext())
                        .build(profile.username, profile._id, new ProfilePinDialog.PasswordSubmitListener() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onProfileLoggedIn() {
                        EditProfilesListAdapter.this.showEditDialog(holder.prof);
                    }
                }).show();
                // Returning here means the editor opens only when the PIN dialog reports a login;
                // onCancel does nothing.
                return;
            }
            showEditDialog(holder.prof);
        });

        // The foreground is hidden when only one profile exists, and shown again once the list
        // grows.
        if (PROFILES.size() == 1) {
            holder.binding.foreground.setVisibility(View.INVISIBLE);
        } else {
            holder.binding.foreground.setVisibility(View.VISIBLE);
        }

        // Uses the same password rule as the click handler. GONE removes the icon from the layout
        // rather than only hiding it.
        if (profile.password != null && !profile.password.isEmpty()) {
            holder.binding.pin.setVisibility(View.VISIBLE);
        } else {
            holder.binding.pin.setVisibility(View.GONE);
        }

    }

    /**
     * Subclasses decide how a chosen profile is edited.
     */
    public abstract void showEditDialog(ProfileInfo.Profile prof);

    @Override
    public int getItemCount() {
        return PROFILES.size();
    }

    /**
     * Assigns the caller's list itself as the shared list, then redraws every row of this adapter.
     */
    public void updateProfiles(List<ProfileInfo.Profile> list) {
        list.size();
        JSON.toJSONString(list);
        PROFILES = list;
        notifyDataSetChanged();
    }

}
