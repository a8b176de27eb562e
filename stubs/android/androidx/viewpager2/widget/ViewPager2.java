// Stand-in for androidx ViewPager2 (not served): binds every page when the adapter is set and shows only the current one.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ViewPager2 extends ViewGroup {
    private RecyclerView.Adapter adapter;
    private final ArrayList<View> pages = new ArrayList<>();
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    private PageTransformer transformer;
    private int current;
    private boolean userInputEnabled = true;
    private int offscreenPageLimit = -1;

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        removeAllViews();
        pages.clear();
        this.adapter = adapter;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            pages.add(holder.itemView);
            addView(holder.itemView);
            adapter.onBindViewHolder(holder, i);
        }
        current = Math.max(0, Math.min(current, pages.size() - 1));
        showCurrent();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Pages switch at once; before an adapter is set the item is kept for it. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null) {
            current = Math.max(0, item);
            return;
        }
        if (pages.isEmpty()) return;
        item = Math.max(0, Math.min(item, pages.size() - 1));
        if (item == current) return;
        current = item;
        showCurrent();
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) callback.onPageSelected(item);
    }

    private void showCurrent() {
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.get(i);
            page.setVisibility(i == current ? VISIBLE : GONE);
            if (transformer != null) transformer.transformPage(page, Math.signum(i - current));
        }
    }

    /** There is no swiping to turn off; the flag is kept. */
    public void setUserInputEnabled(boolean enabled) {
        userInputEnabled = enabled;
    }

    public void setPageTransformer(PageTransformer transformer) {
        this.transformer = transformer;
        showCurrent();
    }

    /** Every page is created at once, so the limit is only kept. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
        setMeasuredDimension(w, h);
        int cw = MeasureSpec.makeMeasureSpec(Math.max(0, w - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int ch = MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) getChildAt(i).measure(cw, ch);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE) {
                c.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
            }
        }
    }
}
