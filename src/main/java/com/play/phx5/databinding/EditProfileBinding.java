/*
 * Keeps the views of the edit-profile dialog together: the name and PIN text fields, the
 * child-profile and overwrite-PIN switches, the avatar chooser with its preview, and the save,
 * cancel and delete buttons. The constructor just stores its arguments in final fields, with no
 * lookup or null checks, so the caller must supply every view.
 */
package com.play.phx5.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.zhy.autolayout.AutoRelativeLayout;

/** Views of edit_profile_dialog. */
public class EditProfileBinding {
    public final AutoRelativeLayout rootView;
    public final Button cancelButton;
    public final SwitchCompat childProfileSwitch;
    public final FrameLayout chooseNewAvatarButton;
    public final ImageView chooseNewAvatarPreview;
    public final Button deleteProfileButton;
    public final SwitchCompat overwritePinSwitch;
    public final EditText overwritePinTxt;
    public final EditText profileNameTxt;
    public final Button saveProfileButton;

    /**
     * The arguments are positional with repeated types: three Buttons, two SwitchCompats and two
     * EditTexts. They must follow this exact order, because a swap still compiles and binds the
     * wrong view.
     */
    public EditProfileBinding(AutoRelativeLayout rootView, Button cancelButton, SwitchCompat childProfileSwitch,
                              FrameLayout chooseNewAvatarButton, ImageView chooseNewAvatarPreview,
                              Button deleteProfileButton, SwitchCompat overwritePinSwitch, EditText overwritePinTxt,
                              EditText profileNameTxt, Button saveProfileButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.childProfileSwitch = childProfileSwitch;
        this.chooseNewAvatarButton = chooseNewAvatarButton;
        this.chooseNewAvatarPreview = chooseNewAvatarPreview;
        this.deleteProfileButton = deleteProfileButton;
        this.overwritePinSwitch = overwritePinSwitch;
        this.overwritePinTxt = overwritePinTxt;
        this.profileNameTxt = profileNameTxt;
        this.saveProfileButton = saveProfileButton;
    }
}
