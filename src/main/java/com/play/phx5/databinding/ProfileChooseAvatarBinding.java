/*
 * Holds the avatar-choice screen's views: the list of avatars, the background image, the OK button
 * and the preview. The values go straight into final fields with no checks.
 */
package com.play.phx5.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Views of profile_choose_avatar. */
public class ProfileChooseAvatarBinding {
    public final ConstraintLayout root;
    public final RecyclerView avatarList;
    public final ImageView backgroundImageView;
    public final RelativeLayout chooseAvatarOkBtn;
    public final ImageView chooseAvatarPreview;

    /**
     * okButton and preview are stored as chooseAvatarOkBtn and chooseAvatarPreview. The two
     * ImageView arguments must keep their order.
     */
    public ProfileChooseAvatarBinding(ConstraintLayout root, RecyclerView avatarList, ImageView backgroundImageView,
                                      RelativeLayout okButton, ImageView preview) {
        this.root = root;
        this.avatarList = avatarList;
        this.backgroundImageView = backgroundImageView;
        this.chooseAvatarOkBtn = okButton;
        this.chooseAvatarPreview = preview;
    }
}
