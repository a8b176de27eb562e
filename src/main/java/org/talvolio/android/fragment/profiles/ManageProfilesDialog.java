/*
 * Lists the profiles in a full-screen dialog and opens EditProfileDialog for the one the user
 * picks. onCreateView builds the binding and a navigation listener that moves focus to the Done
 * button on downward navigation. It also builds an adapter whose showEditDialog starts the edit
 * dialog as a child fragment and hands it this same adapter, so edits there refresh this list. Any
 * dismissal runs onDismiss, which posts a focus event to the shared handler.
 */
package org.talvolio.android.fragment.profiles;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import com.play.phx5.databinding.ManageProfilesBinding;

import org.talvolio.android.SopApplication;
import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.adapter.EditProfilesListAdapter;
import org.talvolio.android.adapter.NavigationListener;
import org.talvolio.android.beans.ProfileInfo;

import androidx.viewbinding.ViewBindings;

/**
 * Shows the list of profiles to manage in a dialog.
 */
public class ManageProfilesDialog extends DialogFragment {
    private ManageProfilesBinding binding;

    /**
     * Created in onCreateView and shared with each EditProfileDialog, which updates it after a
     * save or delete.
     */
    private EditProfilesListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_profiles_layout, container, false);
        // missingId follows the lookup chain, so the exception names the first required view that
        // was not found.
        int missingId = R.id.backgroundImageView;
        ImageView backgroundImageView = ViewBindings.findChildViewById(view, R.id.backgroundImageView);
        if (backgroundImageView != null) {
            missingId = R.id.main_ll;
            if (ViewBindings.findChildViewById(view, R.id.main_ll) != null) {
                missingId = R.id.manage_profiles_done;
                Button manageProfilesDone = ViewBindings.findChildViewById(view, R.id.manage_profiles_done);
                if (manageProfilesDone != null) {
                    missingId = R.id.manage_profiles_rv;
                    RecyclerView manageProfilesRv = ViewBindings.findChildViewById(view, R.id.manage_profiles_rv);
                    if (manageProfilesRv != null) {
                        this.binding = new ManageProfilesBinding((AutoRelativeLayout) view, backgroundImageView,
                                manageProfilesDone, manageProfilesRv);

                        // Above, left and right return true without moving focus; only below acts,
                        // by focusing the Done button.
                        final NavigationListener navListener = new NavigationListener() {
                            @Override
                            public boolean navigateAbove() {
                                return true;
                            }

                            @Override
                            public boolean navigateLeft() {
                                return true;
                            }

                            @Override
                            public boolean navigateRight() {
                                return true;
                            }

                            @Override
                            public boolean navigateBelow() {
                                binding.manageProfilesDone.requestFocus();
                                return true;
                            }
                        };

                        adapter = new EditProfilesListAdapter(navListener) {
                            @Override
                            public void showEditDialog(ProfileInfo.Profile profileToEdit) {
                                // Fewer than two items marks the chosen profile as the last one,
                                // so the edit dialog hides its delete button. Example: with one
                                // profile, getItemCount() is 1 and isLastProfile is true.
                                boolean isLastProfile = getItemCount() < 2;
                                new EditProfileDialog(profileToEdit, isLastProfile, ManageProfilesDialog.this.adapter)
                                        .show(ManageProfilesDialog.this.getChildFragmentManager(), "EditProfileDialog");
                            }
                        };
                        binding.manageProfilesRv.setAdapter(adapter);

                        binding.manageProfilesDone.setOnFocusChangeListener(this::updateFocusStyle);
                        binding.manageProfilesDone.setOnClickListener(this::closeDialog);
                        TalvoLio.loadBackgroundImage(getContext(), binding.backgroundImageView);

                        return binding.rootView;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The text color is the same in both states; only the background drawable changes with focus.
     */
    private void updateFocusStyle(View v, boolean hasFocus) {
        final int textColor = SopApplication.getSopContext().getResources().getColor(R.color.PhxColor3);
        if (hasFocus) {
            binding.manageProfilesDone.setTextColor(textColor);
            binding.manageProfilesDone.setBackgroundResource(R.drawable.vod_group_item_selected_bg);
        } else {
            binding.manageProfilesDone.setTextColor(textColor);
            binding.manageProfilesDone.setBackgroundResource(R.drawable.vod_group_item_bg);
        }
    }

    private void closeDialog(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one from closeDialog, and then sends
        // EVENT_FOCUS_btn_add_profile through the shared handler.
        super.onDismiss(dialog);

        TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_btn_add_profile);
    }
}
