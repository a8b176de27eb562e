/*
 * Lets the user change one profile's name, avatar, child flag and PIN, or delete it, in a
 * full-screen dialog. The constructor copies the original profile's fields into a working copy,
 * and the listeners wired in onCreateView write edits into that copy and into the overwritePin
 * flag. saveProfile compares the copy with the original. It sends the copy through BSProfile only
 * when something changed or a valid PIN was entered, then refreshes the adapter it was given.
 * deleteProfile removes the original by its id and refreshes the same adapter, while cancelEdit
 * closes without contacting BSProfile.
 */
package org.talvolio.android.fragment.profiles;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.play.phx5.R;
import com.zhy.autolayout.AutoRelativeLayout;

import com.play.phx5.databinding.EditProfileBinding;
import com.zhy.autolayout.LayoutRuleSet;
import com.zhy.autolayout.LayoutRule;

import java.util.HashMap;
import java.util.Map;

import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.adapter.EditProfilesListAdapter;
import org.talvolio.android.beans.ProfileInfo;
import org.talvolio.android.repositories.BSProfile;

import androidx.viewbinding.ViewBindings;

/**
 * Dialog for editing a profile
 */
public class EditProfileDialog extends DialogFragment {
    /**
     * Working copy that the listeners edit and that saveProfile sends; comparing it with
     * editProfile decides whether anything changed.
     */
    private ProfileInfo.Profile updatedProfile;
    /**
     * When true, the delete button is hidden and never gets a click listener, so this dialog
     * offers no way to remove the profile.
     */
    private boolean lastProfile;

    private EditProfileBinding binding;
    /**
     * Avatar drawables handed to the picker, filled in onCreate from BSProfile and keyed by the
     * index that applyAvatar stores as the image string.
     */
    private Map<Integer, Drawable> avatars = new HashMap<>();
    /**
     * Mirrors the PIN switch; when true, saveProfile requires a 4-character PIN and writes it into
     * the working copy as the password.
     */
    private boolean overwritePin = false;
    /**
     * Refreshed after a successful save or delete; when it is null, onCreate dismisses the dialog.
     */
    private final EditProfilesListAdapter adapter;

    /**
     * The profile as passed in, never modified here; it is the baseline for change detection, for
     * the name restored on a blank field, and for the id used on delete.
     */
    private final ProfileInfo.Profile editProfile;

    /**
     * No-argument constructor builds the dialog with an empty profile and a null adapter and marks
     * it as the last profile; onCreate closes such a dialog before it can save or delete.
     */
    public EditProfileDialog() {
        this(new ProfileInfo.Profile(), true, null);
    }

    public EditProfileDialog(ProfileInfo.Profile profileToEdit, boolean lastProfile, EditProfilesListAdapter adapter) {
        this.editProfile = profileToEdit;
        this.lastProfile = lastProfile;
        // The working copy is a separate object filled field by field, so edits stay out of
        // editProfile. password is not copied, so it keeps whatever a new Profile holds unless the
        // PIN switch supplies one.
        this.updatedProfile = new ProfileInfo.Profile();
        this.adapter = adapter;

        // Copy values from the original profile
        this.updatedProfile._id = this.editProfile._id;
        this.updatedProfile.username = this.editProfile.username;
        this.updatedProfile.children = this.editProfile.children;
        this.updatedProfile.image = this.editProfile.image;
        this.updatedProfile.error = this.editProfile.error;
        this.updatedProfile.user_id = this.editProfile.user_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each required child is looked up in a fixed order, and missingId is set to the id being
        // sought before each lookup. If any lookup returns null, the nested ifs fall through and
        // the exception names that id. Example: if only the save button is absent, missingId is
        // save_profile_button when the chain stops.
        View view = inflater.inflate(R.layout.edit_profile_dialog, container, false);
        int missingId = R.id.backgroundImageView;
        if (ViewBindings.findChildViewById(view, R.id.backgroundImageView) != null) {
            missingId = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(view, R.id.cancel_button);
            if (cancelButton != null) {
                missingId = R.id.child_profile_switch;
                SwitchCompat childProfileSwitch = ViewBindings.findChildViewById(view, R.id.child_profile_switch);
                if (childProfileSwitch != null) {
                    missingId = R.id.choose_new_avatar_button;
                    FrameLayout chooseNewAvatarButton = ViewBindings.findChildViewById(view, R.id.choose_new_avatar_button);
                    if (chooseNewAvatarButton != null) {
                        missingId = R.id.choose_new_avatar_preview;
                        ImageView chooseNewAvatarPreview = ViewBindings.findChildViewById(view, R.id.choose_new_avatar_preview);
                        if (chooseNewAvatarPreview != null) {
                            missingId = R.id.delete_profile_button;
                            Button deleteProfileButton = ViewBindings.findChildViewById(view, R.id.delete_profile_button);
                            if (deleteProfileButton != null) {
                                missingId = R.id.overwrite_pin_switch;
                                SwitchCompat overwritePinSwitch = ViewBindings.findChildViewById(view, R.id.overwrite_pin_switch);
                                if (overwritePinSwitch != null) {
                                    missingId = R.id.overwrite_pin_txt;
                                    EditText overwritePinTxt = ViewBindings.findChildViewById(view, R.id.overwrite_pin_txt);
                                    if (overwritePinTxt != null) {
                                        missingId = R.id.profile_name_txt;
                                        EditText profileNameTxt = ViewBindings.findChildViewById(view, R.id.profile_name_txt);
                                        if (profileNameTxt != null) {
                                            missingId = R.id.save_profile_button;
                                            Button saveProfileButton = ViewBindings.findChildViewById(view, R.id.save_profile_button);
                                            if (saveProfileButton != null) {
                                                this.binding = new EditProfileBinding((AutoRelativeLayout) view, cancelButton,
                                                        childProfileSwitch, chooseNewAvatarButton, chooseNewAvatarPreview,
                                                        deleteProfileButton, overwritePinSwitch, overwritePinTxt,
                                                        profileNameTxt, saveProfileButton);

                                                AutoRelativeLayout root = this.binding.rootView;
                                                // The current name is only a hint, so the field
                                                // starts empty and an untouched field leaves the
                                                // name as it was.
                                                binding.profileNameTxt.setHint(editProfile.username);
                                                binding.childProfileSwitch.setChecked(editProfile.children);
                                                binding.chooseNewAvatarPreview.setImageDrawable(BSProfile.getInstance().getAvatarDrawableOrDefault(editProfile.image, getContext()));
                                                binding.chooseNewAvatarButton.setOnClickListener(this::showAvatarPicker);
                                                binding.profileNameTxt.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                        // Whitespace is trimmed, and a blank field restores
                                                        // the original name, so clearing the text undoes a
                                                        // rename instead of saving an empty one. Example: "
                                                        // Ann " stores "Ann", while "   " stores
                                                        // editProfile.username.
                                                        String newName = s.toString().trim();
                                                        if (!newName.isEmpty()) {
                                                            EditProfileDialog.this.updatedProfile.username = newName;
                                                        } else {
                                                            EditProfileDialog.this.updatedProfile.username = EditProfileDialog.this.editProfile.username;
                                                        }
                                                    }
                                                });
                                                binding.overwritePinTxt.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                        // The PIN is colored as the user types. One color is
                                                        // used at exactly 4 characters, the length
                                                        // saveProfile accepts. Another is used for any other
                                                        // non-zero length. An empty field changes the hint
                                                        // color instead of the text color.
                                                        if (s.length() == 4) {
                                                            EditProfileDialog.this.binding.overwritePinTxt.setTextColor(0xFF4CAF50);
                                                        } else if (s.length() == 0) {
                                                            // Hint text color
                                                            EditProfileDialog.this.binding.overwritePinTxt.setHintTextColor(0xFFF44336);
                                                        } else {
                                                            EditProfileDialog.this.binding.overwritePinTxt.setTextColor(0xFFF44336);
                                                        }
                                                    }
                                                });
                                                binding.childProfileSwitch.setOnCheckedChangeListener(this::setChildren);
                                                binding.overwritePinSwitch.setOnCheckedChangeListener(this::setOverwritePin);

                                                binding.saveProfileButton.setOnClickListener(this::saveProfile);

                                                // With lastProfile set, the delete button is removed
                                                // from the layout and no delete handler is attached.
                                                if (lastProfile)
                                                    binding.deleteProfileButton.setVisibility(View.GONE);
                                                else
                                                    binding.deleteProfileButton.setOnClickListener(this::deleteProfile);

                                                binding.cancelButton.setOnClickListener(this::cancelEdit);
                                                prepareRuleSets(root);

                                                return binding.rootView;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Applies each group of auto-layout rules to the root view
    private void prepareRuleSets(AutoRelativeLayout root) {
        LayoutRuleSet rs;
        rs = LayoutRuleSet.fromView(root, 3, 3);
        if (rs != null) {
            for (LayoutRule mRule : rs.rules) {
                mRule.apply(root);
            }
        }
        rs = LayoutRuleSet.fromView(root, 8, 3);
        if (rs != null) {
            for (LayoutRule mRule : rs.rules) {
                mRule.apply(root);
            }
        }

        rs = LayoutRuleSet.fromView(root, 16, 3);
        if (rs != null) {
            for (LayoutRule mRule : rs.rules) {
                mRule.apply(root);
            }
        }

        rs = LayoutRuleSet.fromView(root, 4, 3);
        if (rs != null) {
            for (LayoutRule mRule : rs.rules) {
                mRule.apply(root);
            }
        }
    }

    /**
     * The picker receives the cached avatars map and calls applyAvatar with the chosen index; it
     * is shown as a child fragment of this dialog.
     */
    private void showAvatarPicker(View v) {
        AvatarDialog dialog = new AvatarDialog(this::applyAvatar, avatars);
        dialog.show(getChildFragmentManager(), "AvatarDialog");
    }

    /**
     * Stores the chosen index as a decimal string in the working copy, so index 3 becomes "3". It
     * then previews the drawable stored under that index in BSProfile's avatar map.
     */
    private void applyAvatar(int avatarIndex) {
        updatedProfile.image = "" + avatarIndex;
        final Drawable avatar = BSProfile.getInstance().getAvatars(getContext()).get(avatarIndex);
        binding.chooseNewAvatarPreview.setImageDrawable(avatar);
    }

    /**
     * Only the working copy changes; the flag is sent only if saveProfile later finds a difference
     * or a new PIN.
     */
    private void setChildren(CompoundButton buttonView, boolean isSelected) {
        updatedProfile.children = isSelected;
    }

    /**
     * Turning the switch on clears any earlier PIN text and resets its color before the field
     * becomes visible. Turning it off hides the field but keeps its text, and saveProfile then
     * does not read it.
     */
    private void setOverwritePin(CompoundButton buttonView, boolean isSelected) {
        overwritePin = isSelected;

        if (overwritePin) {
            binding.overwritePinTxt.setTextColor(0xFFFFFF);
            binding.overwritePinTxt.setText("");
        }

        binding.overwritePinTxt.setVisibility(overwritePin ? View.VISIBLE : View.GONE);
    }

    /**
     * Does validation and the actual saving of the updated profile
     */
    private void saveProfile(View v) {
        boolean pinUpdated = overwritePin;

        String pin = "";

        // The PIN is validated only while the switch is on. A length other than 4 clears the
        // field, moves focus to the switch, shows a toast and returns without saving or closing.
        // Example: "123" fails, while "1234" passes and counts as an update.
        if (pinUpdated || binding.overwritePinSwitch.isChecked()) {
            pin = binding.overwritePinTxt.getText().toString();

            if (pin.length() != 4) {
                binding.overwritePinTxt.setText("");
                binding.overwritePinSwitch.requestFocus();
                TalvoLio.prepareToast(R.string.invalid_pin_number, Toast.LENGTH_LONG);
                return;
            }

            pinUpdated = true;
        }

        // Check that profile data was changed
        boolean profileChanged = (!editProfile.username.equals(updatedProfile.username) || !editProfile.image.equals(updatedProfile.image) || updatedProfile.children != (editProfile.children));

        // Saves when a valid PIN was entered or when the name, image or child flag differs.
        // Example: if only the child switch was flipped, profileChanged is true and the save
        // carries no password. With no change at all, the dialog simply closes.
        if (pinUpdated || profileChanged) {
            if (overwritePin) {
                updatedProfile.password = pin;
            }

            // A null result returns early, leaving the dialog open with the edits in place and the
            // adapter untouched.
            if (BSProfile.getInstance().profileUpdate(updatedProfile) == null) {
                return;
            }

            BSProfile.getInstance().getProfiles();
            TalvoLio.prepareToast(R.string.profile_updated, Toast.LENGTH_LONG);

            // After a successful update, the adapter receives the profile list from BSProfile and
            // UPDATE_IMAGE_PROFILE is posted to the shared handler.
            adapter.updateProfiles(BSProfile.getInstance().getProfiles());
            TalvoLio.handler.sendEmptyMessage(SopHandler.UPDATE_IMAGE_PROFILE);
        }

        // Reached both after a successful save and when nothing needed saving.
        dismiss();
    }

    private void deleteProfile(View v) {
        // Deletion uses the original profile's _id, not the working copy. A failed request
        // leaves the dialog open, as a failed save does.
        if (BSProfile.getInstance().profileDelete(editProfile._id) == null) {
            return;
        }

        TalvoLio.prepareToast(R.string.profile_removed_success, Toast.LENGTH_LONG);

        BSProfile.getInstance().getProfiles();
        adapter.updateProfiles(BSProfile.getInstance().getProfiles());
        dismiss();
    }

    /**
     * Discards the working copy and closes without calling BSProfile, then asks the adapter class
     * to refresh its profiles.
     */
    private void cancelEdit(View v) {
        this.updatedProfile = new ProfileInfo.Profile();
        dismiss();
        EditProfilesListAdapter.refreshProfiles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, and the avatar map is loaded
        // here so that showAvatarPicker can pass it on.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
        if (adapter == null) dismiss();
        this.avatars = BSProfile.getInstance().getAvatars(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The binding lives only as long as the view, so it is null until onCreateView runs again.
        this.binding = null;
    }
}
