/*
 * Presents a full-screen form for creating a profile: a name, an optional four-box PIN, a
 * child-account switch and an avatar picked through AvatarDialog. onCreate loads the avatar
 * drawables into the static avatarMap and sets the pick listener. onCreateView then binds the
 * layout and wires the switches, PIN watchers and focus handlers. The PIN boxes move focus forward
 * as characters are typed and back as they are deleted, and the soft keyboard hides once the
 * fourth box holds one character. onSaveClicked validates the name and PIN, asks BSProfile to
 * create the profile, refreshes ProfilesFragment and closes the dialog, while onResume clears the
 * inputs each time the reused instance from getInstance comes back.
 */
package org.talvolio.android.fragment.profiles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lzy.okgo.utils.HttpUtils;
import com.play.phx5.R;

import com.play.phx5.databinding.AddProfileBinding;

import java.util.HashMap;
import java.util.Map;

import org.talvolio.android.TalvoLio;
import org.talvolio.android.repositories.BSProfile;

import androidx.viewbinding.ViewBindings;

public class AddProfileDialog extends DialogFragment {

    public static final String TAG = "AddProfileDialog";

    /**
     * Single shared instance created lazily by getInstance; nothing in this class clears it, so
     * every later call returns the same dialog object.
     */
    private static AddProfileDialog instance = null;
    /**
     * Avatar number to drawable, static and so shared by every instance, replaced in onCreate with
     * BSProfile's avatars; the same map is handed to AvatarDialog, so any number it reports is
     * looked up here.
     */
    private static Map<Integer, Drawable> avatarMap = new HashMap<>();

    private AddProfileBinding binding;
    /**
     * Set in onCreate to a reference to onAvatarSelected and passed to each AvatarDialog, which
     * calls it with the picked number.
     */
    private AvatarAdapter.OnAvatarSelectedListener avatarSelectedListener;
    /**
     * Avatar number given to createProfile; it stays 0 until an avatar is picked, and onResume
     * does not reset it.
     */
    private int selectedAvatarNumber = 0;

    /**
     * Public for the framework, which re-creates the fragment; callers go through getInstance.
     */
    public AddProfileDialog() {}

    /**
     * The first call creates the dialog and later calls return that same object, so fields such as
     * selectedAvatarNumber carry over from one showing to the next.
     */
    public static AddProfileDialog getInstance() {
        if (instance == null) {
            instance = new AddProfileDialog();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the returned root is what the framework
        // places in the dialog.
        View view = inflater.inflate(R.layout.add_profile, container, false);
        // id always holds the ID being looked up, so if a lookup returns null the exception at the
        // end names that view; for example, with pin_digit_3 absent, id is R.id.pin_digit_3 when
        // the chain falls through.
        int id = R.id._add_profile_form;
        if (ViewBindings.findChildViewById(view, R.id._add_profile_form) != null) {
            id = R.id.add_profile_current_avatar;
            ImageView currentAvatar = ViewBindings.findChildViewById(view, R.id.add_profile_current_avatar);
            if (currentAvatar != null) {
                id = R.id.add_profile_pin_layout;
                LinearLayout pinLayout = ViewBindings.findChildViewById(view, R.id.add_profile_pin_layout);
                if (pinLayout != null) {
                    id = R.id.backgroundImageView;
                    ImageView backgroundImageView = ViewBindings.findChildViewById(view, R.id.backgroundImageView);
                    if (backgroundImageView != null) {
                        id = R.id.child_account_switch;
                        SwitchCompat childAccountSwitch = ViewBindings.findChildViewById(view, R.id.child_account_switch);
                        if (childAccountSwitch != null) {
                            id = R.id.choose_new_avatar_button;
                            FrameLayout chooseNewAvatarButton = ViewBindings.findChildViewById(view, R.id.choose_new_avatar_button);
                            if (chooseNewAvatarButton != null) {
                                id = R.id.pin_digit_1;
                                EditText pinDigit1 = ViewBindings.findChildViewById(view, R.id.pin_digit_1);
                                if (pinDigit1 != null) {
                                    id = R.id.pin_digit_2;
                                    EditText pinDigit2 = ViewBindings.findChildViewById(view, R.id.pin_digit_2);
                                    if (pinDigit2 != null) {
                                        id = R.id.pin_digit_3;
                                        EditText pinDigit3 = ViewBindings.findChildViewById(view, R.id.pin_digit_3);
                                        if (pinDigit3 != null) {
                                            id = R.id.pin_digit_4;
                                            EditText pinDigit4 = ViewBindings.findChildViewById(view, R.id.pin_digit_4);
                                            if (pinDigit4 != null) {
                                                id = R.id.pin_switch;
                                                SwitchCompat pinSwitch = ViewBindings.findChildViewById(view, R.id.pin_switch);
                                                if (pinSwitch != null) {
                                                    id = R.id.profile_child_label;
                                                    TextView profileChildLabel = ViewBindings.findChildViewById(view, R.id.profile_child_label);
                                                    if (profileChildLabel != null) {
                                                        id = R.id.profile_name;
                                                        EditText profileName = ViewBindings.findChildViewById(view, R.id.profile_name);
                                                        if (profileName != null) {
                                                            id = R.id.save_button;
                                                            Button saveButton = ViewBindings.findChildViewById(view, R.id.save_button);
                                                            if (saveButton != null) {
                                                                // Reached only when every lookup above found its
                                                                // view; the inflated root is cast to
                                                                // ConstraintLayout, so the layout's root has to be
                                                                // one, and _add_profile_form is checked for presence
                                                                // but not kept in the binding.
                                                                this.binding = new AddProfileBinding((ConstraintLayout) view, currentAvatar,
                                                                        pinLayout, backgroundImageView, childAccountSwitch, chooseNewAvatarButton,
                                                                        pinDigit1, pinDigit2, pinDigit3, pinDigit4, pinSwitch, profileChildLabel,
                                                                        profileName, saveButton);
                                                                TalvoLio.loadBackgroundImage(this.getContext(), binding.backgroundImageView);
                                                                // The switch listeners keep the PIN row and the
                                                                // child label visible only while their switch is on.
                                                                binding.pinSwitch.setOnCheckedChangeListener(this::onPinSwitchToggled);
                                                                binding.childAccountSwitch.setOnCheckedChangeListener(this::onChildAccountToggled);
                                                                binding.chooseNewAvatarButton.setOnClickListener(this::onChooseAvatarClicked);
                                                                // count is the number of characters just inserted:
                                                                // typing one digit moves focus to the next box.
                                                                binding.pinDigit1.addTextChangedListener(new TextWatcher() {
                                                                    @Override
                                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
                                                                    @Override
                                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                        if (count == 1) {
                                                                            binding.pinDigit2.requestFocus();
                                                                        }
                                                                    }
                                                                    @Override
                                                                    public void afterTextChanged(Editable editable) {  }
                                                                });
                                                                binding.pinDigit2.addTextChangedListener(new TextWatcher() {
                                                                    @Override
                                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                                    }

                                                                    @Override
                                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                        // One typed character moves focus on to box 3; any
                                                                        // other change, such as a deletion (count 0) or a
                                                                        // two-character paste, sends focus back to box 1.
                                                                        if (count == 1) binding.pinDigit3.requestFocus();
                                                                        else binding.pinDigit1.requestFocus();
                                                                    }

                                                                    @Override
                                                                    public void afterTextChanged(Editable editable) {
                                                                    }
                                                                });
                                                                binding.pinDigit3.addTextChangedListener(new TextWatcher() {
                                                                    @Override
                                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                                    }

                                                                    @Override
                                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                        // One typed character moves focus on to box 4; any
                                                                        // other change, including clearing this box, sends
                                                                        // focus back to box 2.
                                                                        if (count == 1) binding.pinDigit4.requestFocus();
                                                                        else binding.pinDigit2.requestFocus();
                                                                    }

                                                                    @Override
                                                                    public void afterTextChanged(Editable editable) {
                                                                    }
                                                                });
                                                                binding.pinDigit4.addTextChangedListener(new TextWatcher() {
                                                                    @Override
                                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                                    }

                                                                    @Override
                                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                        // Box 4 has no box after it, so only a deletion
                                                                        // (count 0) moves focus, back to box 3.
                                                                        if (count == 0) binding.pinDigit3.requestFocus();
                                                                    }

                                                                    @Override
                                                                    public void afterTextChanged(Editable editable) {
                                                                        // Exactly one character in the last box means the
                                                                        // on-screen PIN is complete, so the soft keyboard is
                                                                        // hidden using this box's window token.
                                                                        if (editable.length() == 1) {
                                                                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                            // getSystemService can return null, in which case
                                                                            // the keyboard is left as it is.
                                                                            if (imm != null) {
                                                                                imm.hideSoftInputFromWindow(binding.pinDigit4.getWindowToken(), 0);
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                                binding.saveButton.setOnClickListener(this::onSaveClicked);
                                                                // Each PIN box gets a focus handler that sends focus
                                                                // back to an earlier empty field, so the fields are
                                                                // filled in order.
                                                                binding.pinDigit1.setOnFocusChangeListener(this::onNameFieldFocusChanged);
                                                                binding.pinDigit2.setOnFocusChangeListener(this::onPinDigitOneFocusChanged);
                                                                binding.pinDigit3.setOnFocusChangeListener(this::onPinDigitTwoFocusChanged);
                                                                binding.pinDigit4.setOnFocusChangeListener(this::onPinDigitThreeFocusChanged);
                                                                // Both switches start unchecked, so a new form has
                                                                // no PIN and is not a child account until the user
                                                                // turns them on.
                                                                binding.pinSwitch.setChecked(false);
                                                                binding.childAccountSwitch.setChecked(false);
                                                                return binding.root;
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
                    }
                }
            }
        }
        // getResourceName turns the last ID tried into its full resource name for the exception
        // message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Checked shows the PIN row; unchecked hides it and clears all four boxes, so digits typed
     * before the switch went off are not there when it is turned on again.
     */
    private void onPinSwitchToggled(CompoundButton buttonView, boolean isChecked) {
        View view = binding.addProfilePinLayout;
        if (isChecked) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            binding.pinDigit1.setText("");
            binding.pinDigit2.setText("");
            binding.pinDigit3.setText("");
            binding.pinDigit4.setText("");
        }
    }

    /**
     * GONE removes the label's space from the layout as well as hiding it.
     */
    private void onChildAccountToggled(CompoundButton buttonView, boolean isChecked) {
        binding.profileChildLabel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Each click builds a new AvatarDialog from the stored listener and the shared avatarMap and
     * shows it as a child fragment of this dialog.
     */
    private void onChooseAvatarClicked(View v) {
        (new AvatarDialog(this.avatarSelectedListener, avatarMap))
                .show(getChildFragmentManager(), AvatarDialog.TAG);
    }

    /**
     * Called by AvatarDialog with the picked number; a number that is not a key in avatarMap
     * yields a null drawable, which leaves the avatar view empty.
     */
    private void onAvatarSelected(int num) {
        this.selectedAvatarNumber = num;
        binding.addProfileCurrentAvatar.setImageDrawable(avatarMap.get(num));
    }

    /**
     * Used by onSaveClicked when the PIN is incomplete.
     */
    private void showInvalidPinToast() {
        Toast.makeText(getContext(), R.string.invalid_pin_number, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks run in order and the first failure returns early with the dialog still open: an empty
     * name, a name BSProfile already has, then an incomplete PIN when the PIN switch is on.
     */
    private void onSaveClicked(View view) {
        // Trimmed, so a name of only spaces counts as empty and " Kids " is checked and saved as
        // "Kids".
        String name = binding.profileName.getText().toString().trim();

        if (name.isEmpty()) {
            binding.profileName.setError(getString(R.string.profile_name_error));
            binding.profileName.requestFocus();
            return;
        }

        // The duplicate check uses the trimmed name; on a match the error is shown on the name
        // field and focus returns to it.
        if (BSProfile.getInstance().profileNameExists(name)) {
            binding.profileName.setError(getString(R.string.duplicate_profile_error));
            binding.profileName.requestFocus();
            return;
        }

        // pin stays null when the PIN switch is off, and createProfile receives that null.
        String pin = null;
        boolean isLocked = binding.pinSwitch.isChecked();
        boolean isChild = binding.childAccountSwitch.isChecked();

        if (isLocked) {
            // The boxes are joined in order; for example, "1", "2", empty, "4" give "124", length
            // 3, which fails the check below.
            pin = binding.pinDigit1.getText().toString() +
                    binding.pinDigit2.getText().toString() +
                    binding.pinDigit3.getText().toString() +
                    binding.pinDigit4.getText().toString();

            if (pin.length() != 4) {
                // The toast is run through HttpUtils.runOnUiThread, and focus returns to the first
                // box for re-entry.
                HttpUtils.runOnUiThread(this::showInvalidPinToast);
                binding.pinDigit1.requestFocus();
                return;
            }
        }

        // An empty returned string means the profile was created; any other text is the reason it
        // was not.
        String error = BSProfile.getInstance().createProfile(name, pin, isChild, this.selectedAvatarNumber);

        if (! error.isEmpty()) {
            // The reason is appended to the cannot_create_profile text and sent through
            // TalvoLio.sendShowToastEvent.
            TalvoLio.sendShowToastEvent(getString(R.string.cannot_create_profile) + error, Toast.LENGTH_LONG);
        }

        // Reached after success and after a creation error alike, so the profile list is refreshed
        // and the dialog closes either way.
        ProfilesFragment.refreshProfiles();
        this.dismiss();
    }

    /**
     * Attached to pinDigit1: when it gains focus while both it and profileName are empty, focus is
     * sent to profileName so the name is entered first.
     */
    private void onNameFieldFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && binding.pinDigit1.getText().toString().isEmpty() && binding.profileName.getText().toString().isEmpty()) {
            binding.profileName.requestFocus();
        }
    }

    /**
     * Attached to pinDigit2: if box 1 is still empty when box 2 gains focus, focus goes back to
     * box 1.
     */
    private void onPinDigitOneFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && binding.pinDigit1.getText().toString().isEmpty()) {
            binding.pinDigit1.requestFocus();
        }
    }

    /**
     * Attached to pinDigit3: if box 2 is still empty when box 3 gains focus, focus goes back to
     * box 2.
     */
    private void onPinDigitTwoFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && binding.pinDigit2.getText().toString().isEmpty()) {
            binding.pinDigit2.requestFocus();
        }
    }

    /**
     * Attached to pinDigit4: if box 3 is still empty when box 4 gains focus, focus goes back to
     * box 3.
     */
    private void onPinDigitThreeFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && binding.pinDigit3.getText().toString().isEmpty()) {
            binding.pinDigit3.requestFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the map and the listener are in place before the
        // avatar button can be clicked; this assignment replaces the static map for every
        // instance.
        avatarMap = BSProfile.getInstance().getAvatars(this.getContext());

        avatarSelectedListener = this::onAvatarSelected;
        // setStyle has to run before the dialog is created, which calling it from onCreate
        // ensures.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view tree is released with the view; the next onCreateView builds a new binding.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset all input fields
        if (binding != null) {
            // Because getInstance reuses one dialog, this wipes input from an earlier showing;
            // turning pinSwitch off when it was on also runs onPinSwitchToggled, which hides the
            // PIN row.
            binding.profileName.setText("");
            binding.pinSwitch.setChecked(false);
            binding.childAccountSwitch.setChecked(false);
            binding.pinDigit1.setText("");
            binding.pinDigit2.setText("");
            binding.pinDigit3.setText("");
            binding.pinDigit4.setText("");
        }
    }
}
