/*
 * Shows each avatar drawable as a grid item and reports a tapped avatar's number through
 * OnAvatarSelectedListener. Item positions double as map keys: position p shows
 * mAvatarsByNumber.get(p) and a tap reports p. A map keyed 0 to n-1 therefore lines positions up
 * with avatar numbers, and a position with no matching key shows a null drawable.
 */
package org.talvolio.android.fragment.profiles;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import com.play.phx5.databinding.ChooseAvatarItemBinding;

import java.util.Map;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> {

    public interface OnAvatarSelectedListener {
        void onAvatarSelected(int avatarNumber);
    }
    private final Map<Integer, Drawable> mAvatarsByNumber;
    private OnAvatarSelectedListener listener;

    public AvatarAdapter(Map<Integer, Drawable> mAvatarsByNumber, OnAvatarSelectedListener listener) {
        super();
        this.mAvatarsByNumber = mAvatarsByNumber;
        this.listener = listener;
    }

    /**
     * Holds only the item's ImageView, which is also the item's root view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public ViewHolder(ChooseAvatarItemBinding binding) {
            super(binding.root);
            imageView = binding.avatarImage;
        }
    }

    @Override
    public AvatarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_avatar_item, parent, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The item layout's root is the ImageView itself, so it serves as both the binding's root
        // and its avatarImage.
        ImageView imageView = (ImageView) view;
        ChooseAvatarItemBinding binding = new ChooseAvatarItemBinding(imageView, imageView);

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(AvatarAdapter.ViewHolder holder, int position) {
        holder.imageView.setImageDrawable(mAvatarsByNumber.get(position));
        // The click handler is set again on every bind, so a recycled view reports the position it
        // now shows.
        holder.imageView.setOnClickListener(view -> onAvatarClicked(position, view));
    }

    private void onAvatarClicked(int position, View view) {
        AvatarAdapter.this.listener.onAvatarSelected(position);
    }

    @Override
    public int getItemCount() {
        return mAvatarsByNumber.size();
    }
}
