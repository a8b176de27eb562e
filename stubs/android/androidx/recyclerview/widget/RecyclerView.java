// Stand-in for androidx RecyclerView (not served): only the members this app calls; every item is bound into a child view, no recycling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    // Holder of each adapter position, in position order; their item views are the children.
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();
    private int pendingPosition = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
        // Items get focus before the list itself unless the layout says otherwise.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "descendantFocusability") == null) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
            adapter.onAttachedToRecyclerView(this);
            sync();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        if (layout != null) layout.rv = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /** Every item keeps its own view, so there is no cache to size. */
    public void setItemViewCacheSize(int size) {
    }

    /** Adapter position of a child item view, -1 if it is not one. */
    public int getChildAdapterPosition(View child) {
        for (ViewHolder h : holders) {
            if (h.itemView == child) return h.position;
        }
        return -1;
    }

    /** Holder at an adapter position, null if there is none. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Every item is bound, so any position in range has a holder; androidx returns null for
        // positions whose view is not laid out.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public void scrollToPosition(int position) {
        if (findViewHolderForAdapterPosition(position) == null) return;
        if (isLaidOut() && !isLayoutRequested()) {
            reveal(holders.get(position).itemView);
        } else {
            pendingPosition = position;
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (isLaidOut()) reveal(child);
    }

    // Scrolls along the list's axis just enough for the child to be fully visible.
    private void reveal(View c) {
        if (vertical()) {
            int y = Math.max(getScrollY(), c.getBottom() + getPaddingBottom() - getHeight());
            scrollTo(0, Math.max(0, Math.min(y, c.getTop() - getPaddingTop())));
        } else {
            int x = Math.max(getScrollX(), c.getRight() + getPaddingRight() - getWidth());
            scrollTo(Math.max(0, Math.min(x, c.getLeft() - getPaddingLeft())), 0);
        }
    }

    private boolean vertical() {
        return layout == null || layout.orientation == VERTICAL;
    }

    private int span() {
        return layout == null ? 1 : layout.spanCount;
    }

    // Binds every item again, creating holders for new positions and dropping those past the end.
    void sync() {
        int n = adapter.getItemCount();
        while (holders.size() > n) {
            ViewHolder h = holders.remove(holders.size() - 1);
            h.position = -1;
            removeView(h.itemView);
        }
        for (int i = 0; i < n; i++) {
            if (i == holders.size()) {
                // Each holder is made with view type 0 and stays with its position; androidx asks
                // the adapter for each position's view type and recycles holders as items scroll.
                holders.add(adapter.onCreateViewHolder(this, 0));
                addView(holders.get(i).itemView);
            }
            bind(i);
        }
        requestLayout();
    }

    void changed(int position) {
        if (adapter.getItemCount() != holders.size()) {
            sync();
        } else if (position >= 0 && position < holders.size()) {
            bind(position);
        }
    }

    private void bind(int i) {
        ViewHolder h = holders.get(i);
        h.position = i;
        adapter.onBindViewHolder(h, i);
    }

    // Decoration offsets plus margins around a child.
    private Rect insets(View child) {
        Rect sum = new Rect();
        Rect r = new Rect();
        for (ItemDecoration d : decorations) {
            r.setEmpty();
            d.getItemOffsets(r, child, this, state);
            sum.left += r.left;
            sum.top += r.top;
            sum.right += r.right;
            sum.bottom += r.bottom;
        }
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            sum.left += lp.leftMargin;
            sum.top += lp.topMargin;
            sum.right += lp.rightMargin;
            sum.bottom += lp.bottomMargin;
        }
        return sum;
    }

    // Measure spec along the scrolling axis: wrap_content is unbounded, match_parent takes the list's size.
    private static int scrollSpec(int parentSpec, int used, int size) {
        int mode = MeasureSpec.getMode(parentSpec);
        if (size >= 0) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        if (size == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - used), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int span = span();
        int crossSpec = v ? widthSpec : heightSpec;
        int mainSpec = v ? heightSpec : widthSpec;
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossMode = MeasureSpec.getMode(crossSpec);
        // A grid cell gets an equal share of the cross axis; a single line gets all of it.
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / span,
                span > 1 && crossMode != MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : crossMode);
        int main = 0, row = 0, maxCross = 0, k = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            Rect in = insets(c);
            LayoutParams lp = c.getLayoutParams();
            int inCross = v ? in.left + in.right : in.top + in.bottom;
            int inMain = v ? in.top + in.bottom : in.left + in.right;
            int cs = getChildMeasureSpec(cellSpec, inCross, v ? lp.width : lp.height);
            int ms = scrollSpec(mainSpec, mainPad + inMain, v ? lp.height : lp.width);
            c.measure(v ? cs : ms, v ? ms : cs);
            if (k % span == 0) {
                main += row;
                row = 0;
            }
            row = Math.max(row, (v ? c.getMeasuredHeight() : c.getMeasuredWidth()) + inMain);
            maxCross = Math.max(maxCross, (v ? c.getMeasuredWidth() : c.getMeasuredHeight()) + inCross);
            k++;
        }
        main += row + mainPad;
        int cross = maxCross * span + crossPad;
        setMeasuredDimension(resolveSize(v ? cross : main, widthSpec), resolveSize(v ? main : cross, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean v = vertical();
        int span = span();
        int cell = (v ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom()) / span;
        int main = v ? getPaddingTop() : getPaddingLeft();
        int row = 0, k = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            Rect in = insets(c);
            if (k % span == 0) {
                main += row;
                row = 0;
            }
            int cross = (v ? getPaddingLeft() : getPaddingTop()) + (k % span) * cell;
            int x = (v ? cross : main) + in.left;
            int y = (v ? main : cross) + in.top;
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            row = Math.max(row, v ? c.getMeasuredHeight() + in.top + in.bottom : c.getMeasuredWidth() + in.left + in.right);
            k++;
        }
        int extent = main + row + (v ? getPaddingBottom() : getPaddingRight());
        int max = Math.max(0, extent - (v ? b - t : r - l));
        if (v && getScrollY() > max) scrollTo(0, max);
        if (!v && getScrollX() > max) scrollTo(max, 0);
        if (pendingPosition >= 0 && pendingPosition < holders.size()) reveal(holders.get(pendingPosition).itemView);
        pendingPosition = -1;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        boolean grid = span() > 1;
        return new MarginLayoutParams(grid && vertical() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                grid && !vertical() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(views)) rv.sync();
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<>(views)) rv.changed(position);
        }

        public final void notifyItemRemoved(int position) {
            // Rebinds every item; androidx moves the later items up one position without rebinding
            // them and animates the removal.
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Orientation and span count that RecyclerView lays its items out with. */
    public abstract static class LayoutManager {
        RecyclerView rv;
        int orientation = VERTICAL;
        int spanCount = 1;

        public void scrollToPosition(int position) {
            if (rv != null) rv.scrollToPosition(position);
        }

        public Parcelable onSaveInstanceState() {
            // The scroll offsets go into a Bundle; androidx's LinearLayoutManager saves its anchor
            // item and offset instead.
            Bundle b = new Bundle();
            if (rv != null) {
                b.putInt("x", rv.getScrollX());
                b.putInt("y", rv.getScrollY());
            }
            return b;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Carries nothing in this stub; androidx's State gives decorations and layout managers the
     * item count and whether a pre-layout pass is running.
     */
    public static class State {
    }
}
