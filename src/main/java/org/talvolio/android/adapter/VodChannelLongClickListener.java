/*
 * Handles a long press on a VOD tile by toggling that channel's favorite status in the repository,
 * showing a toast, and updating the owning adapter's list and selection. In the favorites group,
 * removal rebuilds the adapter's list from the repository and moves selection to a neighbouring
 * tile. If that leaves the list empty, it posts message 3 to the VOD fragment's handler and 108 to
 * the app handler instead. It reads and writes the adapter's package-visible fields directly.
 */
package org.talvolio.android.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.utils.HttpUtils;
import com.play.phx5.R;

import org.talvolio.android.BsConf;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.vod.VodChannelBean;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.repositories.BSVodChannel;

class VodChannelLongClickListener implements View.OnLongClickListener {
    final VodChannelAdapter owner;
    final VodChannelBean channelBean;
    final VodChannelAdapter.ViewHolder holder;

    public VodChannelLongClickListener(VodChannelAdapter adapter, VodChannelBean bean, VodChannelAdapter.ViewHolder holder) {
        this.owner = adapter;
        this.channelBean = bean;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        final String vodId = channelBean.getId();
        if (BSVodChannel.isFavoriteVod(vodId)) {
            // The toast is posted to the UI thread before the favorite is removed; it only reads
            // the title.
            HttpUtils.runOnUiThread(() -> showRemovedToast(this, channelBean));
            BSVodChannel.removeFavoriteChannel(vodId);
            // Only the favorites group's list shrinks on removal; in other groups the tile stays
            // and only its star is cleared.
            if(BSVodChannel.FAVORITES_GROUP.equals(owner.groupKey)) {
                // Read before the notifications, after which the holder has no position.
                int removed = holder.getAdapterPosition();
                owner.channels = BSVodChannel.getFavoriteChannels();
                owner.notifyItemRemoved(removed);
                owner.notifyDataSetChanged();
                // Selection moves to the tile before the removed one, and removing position 0
                // selects the new first tile. Removing index 0 from three favorites leaves two and
                // selects 0; removing the only favorite gives -1.
                int pos = removed - 1;
                if (removed == 0 && owner.channels.size() > 0) {
                    pos = 0;
                }
                if (pos >= 0) {
                    owner.notifyItemChanged(pos);
                    owner.nextSelectItem = pos;
                    owner.mSelectedItem = pos;
                    owner.notifyItemChanged(pos);
                } else {
                    // Reached only when the favorites list is now empty; any queued message 3 is
                    // dropped before a new one is sent for the favorites group without restricted
                    // access.
                    VodFragment.handler.removeMessages(3);
                    Message msg = VodFragment.handler.obtainMessage();
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", BSVodChannel.FAVORITES_GROUP);
                    bundle.putBoolean("restrictedAccess", false);
                    msg.setData(bundle);
                    VodFragment.handler.sendMessage(msg);
                    TalvoLio.handler.sendEmptyMessage(108);
                    VodFragment.menuType = BsConf.MenuType.VOD_GROUP;
                }
            } else {
                owner.notifyItemChanged(owner.mSelectedItem);
                owner.nextSelectItem = owner.recyclerView.getChildAdapterPosition(view);
                owner.mSelectedItem = owner.recyclerView.getChildAdapterPosition(view);
                owner.notifyItemChanged(owner.mSelectedItem);
            }

            // Clears the star on the pressed holder directly, without waiting for a rebind.
            holder.favorite.setImageResource(0);
        } else {
            HttpUtils.runOnUiThread(() -> showFavoritedToast(this, channelBean));
            BSVodChannel.addFavoriteChannel(vodId);
            // The full refresh lets the new star appear; selection then moves to the pressed tile
            // as in a normal click.
            owner.notifyDataSetChanged();
            owner.notifyItemChanged(owner.mSelectedItem);
            owner.nextSelectItem = owner.recyclerView.getChildAdapterPosition(view);
            owner.mSelectedItem = owner.recyclerView.getChildAdapterPosition(view);
            owner.notifyItemChanged(owner.mSelectedItem);
        }
        // Set on every path, after any VOD_GROUP assignment above.
        VodFragment.menuType = BsConf.MenuType.VOD;

        // Returning true consumes the long press so no click follows.
        return true;
    }

    public static void showRemovedToast(VodChannelLongClickListener listener, VodChannelBean channelBean) {
        Toast.makeText(listener.owner.context, channelBean.getTitle() + " " + listener.owner.context.getString(R.string.remove_fav), Toast.LENGTH_SHORT).show();
    }

    public static void showFavoritedToast(VodChannelLongClickListener listener, VodChannelBean channelBean) {
        Toast.makeText(listener.owner.context, channelBean.getTitle() + " " + listener.owner.context.getString(R.string.favorited), Toast.LENGTH_SHORT).show();
    }
}
