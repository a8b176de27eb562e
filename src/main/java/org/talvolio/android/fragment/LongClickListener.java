/*
 * Handles a long press on a channel row by toggling that channel in the favourites set. The set
 * holds channel ids as strings; it is saved to shared preferences and regrouped through
 * BSChannel.channelGrouping. Removal inside the favourites group -5 gives the channel adapter the
 * shrunken list, or sends 111 to TalvoLio when it becomes empty. Adding hands the rebuilt group
 * map to the fragment and its menu adapter. A toast naming the channel is shown on the UI thread
 * in both cases.
 */
package org.talvolio.android.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lzy.okgo.utils.HttpUtils;
import com.play.phx5.R;

import java.util.List;

import org.talvolio.android.BsConf;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.adapter.EpgAdapter;
import org.talvolio.android.beans.ChannelBean;
import org.talvolio.android.repositories.BSChannel;
import org.talvolio.android.utils.Utils;

class LongClickListener implements AdapterView.OnItemLongClickListener {
    final LiveFragment liveFragment;
    /**
     * The group the channel list was built for; only -5 changes how a removal is handled.
     */
    final int groupId;

    public LongClickListener(LiveFragment liveFragment, int groupId) {
        this.liveFragment = liveFragment;
        this.groupId = groupId;
    }

    public static void showFavoritedToast(LongClickListener longClickListener, ChannelBean channelBean) {
        Toast.makeText(longClickListener.liveFragment.getContext(), channelBean.getName().getInit() + " " + longClickListener.liveFragment.getContext().getString(R.string.favorited), Toast.LENGTH_SHORT).show();
    }

    public static void showRemoveFavToast(LongClickListener longClickListener, ChannelBean channelBean) {
        Toast.makeText(longClickListener.liveFragment.getContext(), channelBean.getName().getInit() + " " + longClickListener.liveFragment.getContext().getString(R.string.remove_fav), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        this.liveFragment.channelListView.requestFocusFromTouch();
        this.liveFragment.channelListView.setSelection(pos);
        ChannelBean channel = (ChannelBean) view.getTag();
        // A tagless row is consumed. A channel with no first source address returns false, so the
        // long press is not consumed and cannot be a favourite.
        if (channel == null) return true;
        if (channel.getSources() == null || channel.getSources().size() == 0 || channel.getSources().get(0).getAddress() == null)
            return false;

        this.liveFragment.channelAdapter.notifyDataSetChanged();
        if (this.liveFragment.epgAdapter != null) {
            // Clearing epgId drops the playing mark from the EPG list, as when a live channel is
            // started.
            EpgAdapter.epgId = "";
            this.liveFragment.epgAdapter.notifyDataSetChanged();
        }
        int chid = channel.getChid();

        // Ids are stored as strings, so chid 42 is looked up and saved as "42".
        if (BSChannel.favoriteLiveChannels.contains("" + chid)) {
            HttpUtils.runOnUiThread(() -> showRemoveFavToast(this, channel));
            BSChannel.favoriteLiveChannels.remove("" + chid);
            Utils.saveSPStringSet(BsConf.SP_FAV_LIVE_CHANNEL, BSChannel.favoriteLiveChannels);
            // channelGrouping rebuilds BSChannel.groupChannelMap from the changed favourites set,
            // so group -5 is read only after it.
            BSChannel.channelGrouping();
            // Group -5 is the favourites group; removing its last channel sends 111 to TalvoLio,
            // otherwise the adapter takes the rebuilt list.
            if(groupId == -5) { // it was in fav category
                List<ChannelBean> channnels = BSChannel.groupChannelMap.get(-5).channnels;
                if(channnels == null || channnels.size() <= 0) {
                    TalvoLio.handler.sendEmptyMessage(111);
                } else {
                    // The adapter takes the rebuilt favourites list, so the removed channel
                    // disappears at once.
                    this.liveFragment.channelAdapter.channels = channnels;
                    this.liveFragment.channelAdapter.notifyDataSetChanged();
                }
            } else {
                this.liveFragment.channelAdapter.notifyDataSetChanged();
            }
            return true;
        }


        HttpUtils.runOnUiThread(() -> showFavoritedToast(this, channel));
        BSChannel.favoriteLiveChannels.add("" + chid);
        Utils.saveSPStringSet(BsConf.SP_FAV_LIVE_CHANNEL, BSChannel.favoriteLiveChannels);
        BSChannel.channelGrouping();
        // The fragment and menu adapter take the rebuilt map, so a favourites group can show in
        // the menu. An empty map leaves the menu adapter as it was.
        this.liveFragment.groupChannelMap = BSChannel.groupChannelMap;
        if(this.liveFragment.groupChannelMap == null || this.liveFragment.groupChannelMap.size() <= 0) return true;
        this.liveFragment.menuAdapter.groupedMenus = this.liveFragment.groupChannelMap;
        this.liveFragment.menuAdapter.notifyDataSetChanged();

        return true;
    }
}
