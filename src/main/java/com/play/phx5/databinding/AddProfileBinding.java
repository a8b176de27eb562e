/*
 * Groups the views of the add-profile screen so code can use them without looking each one up. It
 * covers the avatar preview and its chooser, the name field, the child-account and PIN switches,
 * the four PIN digit fields with their row, the background and the save button. The constructor
 * only stores what it is given: nothing is inflated, found or checked here. Every field is final,
 * so the set of views is fixed once built.
 */
package com.play.phx5.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/** Views of add_profile. */
public class AddProfileBinding {
    public final ConstraintLayout root;
    public final ImageView addProfileCurrentAvatar;
    public final LinearLayout addProfilePinLayout;
    public final ImageView backgroundImageView;
    public final SwitchCompat childAccountSwitch;
    public final FrameLayout chooseNewAvatarButton;
    public final EditText pinDigit1;
    public final EditText pinDigit2;
    public final EditText pinDigit3;
    public final EditText pinDigit4;
    public final SwitchCompat pinSwitch;
    public final TextView profileChildLabel;
    public final EditText profileName;
    public final Button saveButton;

    /**
     * The arguments are positional and several share a type: four PIN EditTexts plus profileName,
     * and two SwitchCompats. Swapping two of them compiles silently. currentAvatar and pinLayout
     * land in the addProfile-prefixed fields.
     */
    public AddProfileBinding(ConstraintLayout root, ImageView currentAvatar, LinearLayout pinLayout,
                             ImageView backgroundImageView, SwitchCompat childAccountSwitch,
                             FrameLayout chooseNewAvatarButton, EditText pinDigit1, EditText pinDigit2,
                             EditText pinDigit3, EditText pinDigit4, SwitchCompat pinSwitch,
                             TextView profileChildLabel, EditText profileName, Button saveButton) {
        this.root = root;
        this.addProfileCurrentAvatar = currentAvatar;
        this.addProfilePinLayout = pinLayout;
        this.backgroundImageView = backgroundImageView;
        this.childAccountSwitch = childAccountSwitch;
        this.chooseNewAvatarButton = chooseNewAvatarButton;
        this.pinDigit1 = pinDigit1;
        this.pinDigit2 = pinDigit2;
        this.pinDigit3 = pinDigit3;
        this.pinDigit4 = pinDigit4;
        this.pinSwitch = pinSwitch;
        this.profileChildLabel = profileChildLabel;
        this.profileName = profileName;
        this.saveButton = saveButton;
    }
}
