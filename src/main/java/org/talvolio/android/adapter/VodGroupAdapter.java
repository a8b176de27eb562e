package org.talvolio.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.util.List;

import org.talvolio.android.BsConf;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.repositories.BSVodChannel;

/** The second VOD column: the groups of one category. Picking one shows its titles (message 3). */
public class VodGroupAdapter extends HRecyclerViewAdapter2<VodGroupAdapter.ViewHolder> {
    final List<BSVodChannel.VodGroup> groups;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.vod_item_text);
        }
    }

    public VodGroupAdapter(Context context, List<BSVodChannel.VodGroup> groups, View.OnKeyListener keyListener) {
        super(context, keyListener);
        this.groups = groups;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vod_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position, holder.name, groups.get(position).name, 0);
        holder.itemView.setOnClickListener(v -> {
            int picked = holder.getAdapterPosition();
            select(picked);
            VodFragment.handler.removeMessages(3);
            Message msg = VodFragment.handler.obtainMessage(3);
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groups.get(picked).id);
            bundle.putBoolean("restrictedAccess", groups.get(picked).restricted);
            msg.setData(bundle);
            VodFragment.handler.sendMessage(msg);
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static void onGroupFocusChange(VodGroupAdapter adapter, int position, ViewHolder holder, View view, boolean hasFocus) {
        if (hasFocus) {
            VodFragment.menuType = BsConf.MenuType.GROUPS;
        }
        holder.name.setTypeface(null, hasFocus ? Typeface.BOLD : Typeface.NORMAL);
    }
}
