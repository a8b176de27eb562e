// Stand-in for androidx FragmentStateAdapter (not served): each page is a fragment of the host's fragment manager, its view put in the page's frame.
package androidx.viewpager2.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FragmentManager fragmentManager;

    public FragmentStateAdapter(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public FragmentStateAdapter(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    public abstract Fragment createFragment(int position);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind adds a fresh fragment even if this position already has one; androidx keeps
        // and reuses that fragment.
        fragmentManager.add(createFragment(position), "f" + position, (ViewGroup) holder.itemView);
    }
}
