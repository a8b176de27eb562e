package org.talvolio.android.fragment.profiles;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import org.talvolio.android.adapter.HorizontalProfileAdapter;
import org.talvolio.android.fragment.BaseFragment;
import org.talvolio.android.repositories.BSProfile;

/**
 * Page 1 of BSUserFragment: the profile tiles to pick from, and the add and manage buttons.
 */
public class ProfilesFragment extends BaseFragment {

    /** 11 focuses the profile list; 22 refreshes it. */
    public static Handler profilesHandler;
    /** The add-profile button of the page on screen (message 115 focuses it). */
    public static View btnAddProfile;

    /** The page on screen, reached by the static handler and refreshProfiles. */
    private static ProfilesFragment current;

    private RecyclerView profilesRv;
    private HorizontalProfileAdapter adapter;

    static {
        profilesHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 11:
                        if (current != null) {
                            current.focusDefaultView();
                        }
                        break;
                    case 22:
                        refreshProfiles();
                        break;
                }
            }
        };
    }

    /** Shows the cached profiles again, e.g. after one was created, changed or deleted. */
    public static void refreshProfiles() {
        if (current != null) {
            current.adapter.setProfiles(BSProfile.getInstance().getProfiles());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profiles, container, false);
        profilesRv = view.findViewById(R.id.profiles_rv);
        profilesRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new HorizontalProfileAdapter(getContext(), BSProfile.getInstance().getProfiles(),
                new DefaultProfileSelectedListener(getActivity()));
        profilesRv.setAdapter(adapter);
        btnAddProfile = view.findViewById(R.id.btn_add_profile);
        btnAddProfile.setOnClickListener(this::showAddProfile);
        view.findViewById(R.id.btn_manage_profiles).setOnClickListener(this::showManageProfiles);
        current = this;
        return view;
    }

    private void showAddProfile(View v) {
        AddProfileDialog.getInstance().show(getChildFragmentManager(), AddProfileDialog.TAG);
    }

    private void showManageProfiles(View v) {
        // Edits and deletions there change the cached list, so the tiles follow when it closes.
        new ManageProfilesDialog() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                refreshProfiles();
            }
        }.show(getChildFragmentManager(), "ManageProfilesDialog");
    }

    /** Focuses the first tile, or the add button when there is none. */
    @Override
    public void focusDefaultView() {
        RecyclerView.ViewHolder first = profilesRv.findViewHolderForAdapterPosition(0);
        (first != null ? first.itemView : btnAddProfile).requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (current == this) {
            current = null;
        }
    }
}
