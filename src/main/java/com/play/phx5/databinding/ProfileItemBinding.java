/*
 * Holds the views of one profile row: its root, a foreground View, the avatar, the name and the
 * PIN icon. They are stored as given; avatar and pin are both ImageViews, so their order matters.
 */
package com.play.phx5.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;

/** Views of edit_profile_item. */
public class ProfileItemBinding {
    public final AutoLinearLayout root;
    public final View foreground;
    public final ImageView avatar;
    public final TextView name;
    public final ImageView pin;

    public ProfileItemBinding(AutoLinearLayout root, View foreground, ImageView avatar, TextView name, ImageView pin) {
        this.root = root;
        this.foreground = foreground;
        this.avatar = avatar;
        this.name = name;
        this.pin = pin;
    }
}
