/*
 * Lets the user pick an avatar from a four-column grid, showing the pick in a preview and passing
 * its number straight to the caller's listener. The two-argument constructor builds the
 * AvatarAdapter and GridLayoutManager up front. onCreateView binds the layout and attaches both to
 * the RecyclerView. The OK button only dismisses, because each tap has already been reported.
 */
package org.talvolio.android.fragment.profiles;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import com.play.phx5.databinding.ProfileChooseAvatarBinding;

import java.util.HashMap;
import java.util.Map;

import org.talvolio.android.TalvoLio;

import androidx.viewbinding.ViewBindings;

public class AvatarDialog extends DialogFragment {

    public static final String TAG = "AvatarDialog";

    private int columnCount = 4;
    private Map<Integer, Drawable> avatars = new HashMap<>();
    private AvatarAdapter adapter;
    private AvatarAdapter.OnAvatarSelectedListener listener;
    private RecyclerView.LayoutManager layoutManager;
    private ProfileChooseAvatarBinding binding;

    /**
     * Empty constructor for the framework; the fields keep their defaults, so the adapter and
     * layout manager stay null and onCreate closes the dialog.
     */
    public AvatarDialog() {
        super();
    }

    public AvatarDialog(AvatarAdapter.OnAvatarSelectedListener listener, Map<Integer, Drawable> avatars) {
        this.listener = listener;
        this.avatars = avatars;
        // The adapter's callback updates the preview and then forwards the number, so the listener
        // hears every tap, not only the last one before OK.
        this.adapter = new AvatarAdapter(avatars, i -> onAvatarPicked(avatars, listener, i));
        this.layoutManager = new GridLayoutManager(getContext(), columnCount);
    }

    private void onAvatarPicked(Map avatars, AvatarAdapter.OnAvatarSelectedListener listener, int i) {
        // binding exists only between onCreateView and onDestroyView; taps come from the list
        // inside that view.
        binding.chooseAvatarPreview.setImageDrawable((Drawable) avatars.get(i));
        listener.onAvatarSelected(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_choose_avatar, container, false);
        // id tracks the view being looked up so the exception names the first missing one;
        // _cut_off and _ll2 are checked for presence but not kept.
        int id = R.id._cut_off;
        if (ViewBindings.findChildViewById(view, R.id._cut_off) != null) {
            id = R.id._ll2;
            if (ViewBindings.findChildViewById(view, R.id._ll2) != null) {
                id = R.id.avatar_list;
                RecyclerView avatarList = ViewBindings.findChildViewById(view, R.id.avatar_list);
                if (avatarList != null) {
                    id = R.id.backgroundImageView;
                    ImageView backgroundImageView = ViewBindings.findChildViewById(view, R.id.backgroundImageView);
                    if (backgroundImageView != null) {
                        id = R.id.choose_avatar_ok_btn;
                        RelativeLayout okButton = ViewBindings.findChildViewById(view, R.id.choose_avatar_ok_btn);
                        if (okButton != null) {
                            id = R.id.choose_avatar_preview;
                            ImageView preview = ViewBindings.findChildViewById(view, R.id.choose_avatar_preview);
                            if (preview != null) {
                                // The inflated root has to be a ConstraintLayout for this cast.
                                this.binding = new ProfileChooseAvatarBinding((ConstraintLayout) view, avatarList,
                                        backgroundImageView, okButton, preview);
                                TalvoLio.loadBackgroundImage(this.getContext(), binding.backgroundImageView);
                                // Attaches the layout manager and adapter built in the
                                // two-argument constructor.
                                binding.avatarList.setLayoutManager(layoutManager);
                                binding.avatarList.setAdapter(adapter);
                                binding.chooseAvatarOkBtn.setOnClickListener(this::onOkClicked);
                                // When the root gains focus it hands focus on to the avatar list.
                                binding.root.setOnFocusChangeListener(this::onAvatarListFocusChanged);
                                return binding.root;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void onOkClicked(View view) {
        dismiss();
    }

    private void onAvatarListFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
           binding.avatarList.requestFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
        // Re-created by the framework, it has no caller to hand a pick to.
        if (listener == null) dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so preview updates in onAvatarPicked depend on the view still
        // existing.
        binding = null;
    }

}
