package org.talvolio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.play.phx5.R;

import java.util.List;

import org.talvolio.android.beans.ChannelBean;

/**
 * The channels of one group, shown as "sid.name"; each row's tag is its ChannelBean. The playing
 * channel (startedChannelId) is highlighted.
 */
public class ChannelAdapter extends BaseAdapter {
    /** Chid of the playing live channel; 0 when none. */
    public static int startedChannelId = 0;
    public List<ChannelBean> channels;
    private final Context context;
    private final ListView listView;

    public ChannelAdapter(int groupId, List<ChannelBean> channels, Context context, ListView listView) {
        this.channels = channels;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public ChannelBean getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return channels.get(position).getChid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.live_item, listView, false));
        ChannelBean channel = getItem(position);
        String name = channel.getName().getInit();
        row.setText(channel.getSid() > 0 ? channel.getSid() + "." + name : name);
        row.setTextColor(context.getResources().getColor(
                channel.getChid() == startedChannelId ? R.color.live_playing : R.color.live_text, null));
        // LiveFragment paints the picked row after notifyDataSetChanged; every other row is plain.
        if (position != listView.getSelectedItemPosition()) {
            row.setBackgroundResource(0);
        }
        row.setTag(channel);
        return row;
    }
}
