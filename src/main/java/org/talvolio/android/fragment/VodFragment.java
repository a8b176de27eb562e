/*
 * Shows VOD categories in one column, their groups in a second, a five-column grid of titles and a
 * search field. Message 3 on the static handler opens a group on the fragment whose view was
 * created last, asking for the password first when the group is restricted and restricted content
 * is still locked. Opening a group replaces the grid adapter, while search reuses it and filters
 * it; favoritesChanged lets the VOD dialog refresh the grid. onKey and the navigate methods move
 * focus between columns with the D-pad.
 */
package org.talvolio.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.util.ArrayList;
import java.util.List;

import org.talvolio.android.BsConf;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.adapter.NavigationListener;
import org.talvolio.android.adapter.VodChannelAdapter;
import org.talvolio.android.adapter.VodGroupL1Adapter;
import org.talvolio.android.beans.vod.VodChannelBean;
import org.talvolio.android.dialog.PasswordDialog;
import org.talvolio.android.repositories.BSVodChannel;

/**
 * The VOD page: categories, their groups, a search row and the grid of the picked group's titles.
 */
public class VodFragment extends BaseFragment implements NavigationListener {
    /**
     * Starts as GROUPS and becomes VOD_GROUP once a group's titles are shown.
     */
    public static BsConf.MenuType menuType = BsConf.MenuType.GROUPS;
    public static RecyclerView groupL1RView;
    public static RecyclerView groupRView;
    public static RecyclerView channelRView;
    public static Handler handler;
    private static VodFragment current;
    private EditText searchET;
    private Button searchButton;
    private VodChannelAdapter channelAdapter;

    static {
        // 3 loads the titles of the group in "groupId"; "restrictedAccess" asks for the password.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3 && current != null) {
                    Bundle data = msg.getData();
                    current.openGroup(data.getString("groupId"), data.getBoolean("restrictedAccess"));
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod, container, false);
        // The handler and favoritesChanged act on this instance from now on.
        current = this;
        groupL1RView = view.findViewById(R.id.vod_group_l1_list);
        groupRView = view.findViewById(R.id.vod_group_list);
        channelRView = view.findViewById(R.id.vod_channel_grid);
        searchET = view.findViewById(R.id.vod_search_et);
        searchButton = view.findViewById(R.id.vod_search_btn);
        groupL1RView.setLayoutManager(new LinearLayoutManager(getContext()));
        groupRView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Five titles per row.
        channelRView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        searchButton.setOnClickListener(v -> search(searchET.getText()));
        return view;
    }

    /** Lists the categories, favourites first, and the groups of the first one. */
    public void loadGroupData() {
        List<BSVodChannel.VodCategory> categories = new ArrayList<>();
        BSVodChannel.VodCategory favorites = new BSVodChannel.VodCategory();
        BSVodChannel.VodGroup favoritesGroup = new BSVodChannel.VodGroup();
        favoritesGroup.id = BSVodChannel.FAVORITES_GROUP;
        // The favourites category and its single group share one localized name.
        favorites.name = favoritesGroup.name = getString(R.string.fav_group);
        favorites.groups.add(favoritesGroup);
        categories.add(favorites);
        categories.addAll(BSVodChannel.vodCategories);
        VodGroupL1Adapter adapter = new VodGroupL1Adapter(getContext(), categories, this);
        groupL1RView.setAdapter(adapter);
        // Index 1 is the first backend category, opened when any exist; with none only the
        // favourites category at index 0 is left.
        VodGroupL1Adapter.showGroups(adapter, categories.size() > 1 ? 1 : 0);
    }

    void openGroup(String groupId, boolean restrictedAccess) {
        if (restrictedAccess && !TalvoLio.restrictedGroupsUnlocked) {
            PasswordDialog.Builder builder = new PasswordDialog.Builder(getContext());
            builder.positiveClickListener = (dialog, which) -> {
                TalvoLio.restrictedGroupsUnlocked = true;
                // The listener calls showTitles directly, as the password has already been
                // checked.
                showTitles(groupId);
            };
            builder.build().show();
            return;
        }
        showTitles(groupId);
    }

    private void showTitles(String groupId) {
        List<VodChannelBean> titles = BSVodChannel.getGroupTitles(groupId);
        // A new adapter for every group, which also drops any search filter in place.
        channelAdapter = new VodChannelAdapter(titles, getContext(), groupId, getChildFragmentManager(), this);
        channelRView.setAdapter(channelAdapter);
        menuType = BsConf.MenuType.VOD_GROUP;
        // Focus moves only when there is a title to take it.
        if (!titles.isEmpty()) {
            channelRView.requestFocus();
        }
    }

    /** Filters the titles of every group into the grid. */
    void search(CharSequence text) {
        // Before any group was opened there is no adapter; an empty one keyed "search" gives the
        // filter somewhere to run.
        if (channelAdapter == null) {
            channelAdapter = new VodChannelAdapter(new ArrayList<>(), getContext(), "search", getChildFragmentManager(), this);
            channelRView.setAdapter(channelAdapter);
        }
        // Android's Filter works off the main thread and publishes its results to the adapter
        // later.
        channelAdapter.getFilter().filter(text);
    }

    /** Redraws the stars of the grid; the favourites group is loaded again. */
    public static void favoritesChanged() {
        if (current == null || current.channelAdapter == null) {
            return;
        }
        // In the favourites group a removed title must leave the grid, so the list is loaded
        // again; elsewhere rebinding the items is enough.
        if (BSVodChannel.FAVORITES_GROUP.equals(current.channelAdapter.getGroupKey())) {
            current.showTitles(BSVodChannel.FAVORITES_GROUP);
        } else {
            current.channelAdapter.notifyDataSetChanged();
        }
    }

    public void focusSearchETfromEvent() {
        searchET.requestFocus();
    }

    public void focusSearchButton() {
        searchButton.requestFocus();
    }

    @Override
    public void focusDefaultView() {
        // The grid takes focus only when it has items; otherwise focus goes to the categories.
        if (channelRView.getAdapter() != null && channelRView.getAdapter().getItemCount() > 0) {
            channelRView.requestFocus();
        } else {
            groupL1RView.requestFocus();
        }
    }

    /** Keys of the group items: right goes on to the next column, left and Back come back. */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // getParent matches only items placed directly in the category list.
        if (event.getAction() == KeyEvent.ACTION_DOWN && v.getParent() == groupL1RView
                && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            groupRView.requestFocus();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && v.getParent() == groupRView) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK) {
                groupL1RView.requestFocus();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right from a group is always consumed, but moves focus only when the grid has
                // titles, so focus never lands on an empty grid.
                if (channelAdapter != null && channelAdapter.getItemCount() > 0) {
                    channelRView.requestFocus();
                }
                return true;
            }
        }
        // Other keys and views fall through to the BaseFragment handling.
        return super.onKey(v, keyCode, event);
    }

    // The grid's edges: left goes back to the groups, up to the search field (107).
    @Override
    public boolean navigateLeft() {
        groupRView.requestFocus();
        return true;
    }

    @Override
    public boolean navigateRight() {
        // Consumed so focus cannot leave the grid to the right; navigateBelow does the same at the
        // bottom.
        return true;
    }

    @Override
    public boolean navigateAbove() {
        TalvoLio.handler.sendEmptyMessage(107);
        return true;
    }

    @Override
    public boolean navigateBelow() {
        return true;
    }
}
