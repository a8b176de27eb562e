/*
 * Holds the manage-profiles screen's root, background image, done button and profile list; the
 * constructor stores them unchecked in final fields.
 */
package com.play.phx5.databinding;

import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.autolayout.AutoRelativeLayout;

/** Views of manage_profiles_layout. */
public class ManageProfilesBinding {
    public final AutoRelativeLayout rootView;
    public final ImageView backgroundImageView;
    public final Button manageProfilesDone;
    public final RecyclerView manageProfilesRv;

    /**
     * Each argument has a distinct type, so a swapped pair fails to compile.
     */
    public ManageProfilesBinding(AutoRelativeLayout rootView, ImageView backgroundImageView, Button manageProfilesDone,
                                 RecyclerView manageProfilesRv) {
        this.rootView = rootView;
        this.backgroundImageView = backgroundImageView;
        this.manageProfilesDone = manageProfilesDone;
        this.manageProfilesRv = manageProfilesRv;
    }
}
