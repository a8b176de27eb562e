package com.play.phx5.databinding;

import android.widget.ImageView;

/** Views of choose_avatar_item, whose root is the image itself. */
public class ChooseAvatarItemBinding {
    public final ImageView root;
    public final ImageView avatarImage;

    public ChooseAvatarItemBinding(ImageView root, ImageView avatarImage) {
        this.root = root;
        this.avatarImage = avatarImage;
    }
}
