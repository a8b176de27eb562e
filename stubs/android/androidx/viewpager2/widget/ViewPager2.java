// Stand-in for androidx ViewPager2 (not served): binds every page when the adapter is set and shows only the current one.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ViewPager2 extends ViewGroup {
    private final ArrayList<View> pages = new ArrayList<>();
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    private PageTransformer transformer;
    private int current;

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Pages are created once here, and the adapter's later notify calls never reach them;
        // androidx's pager follows adapter changes.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            pages.add(holder.itemView);
            addView(holder.itemView);
            adapter.onBindViewHolder(holder, i);
        }
        showCurrent();
    }

    public int getCurrentItem() {
        return current;
    }

    /** Pages switch at once. */
    public void setCurrentItem(int item) {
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
            // Pages get only -1, 0 or 1, once per switch; androidx calls the transformer on every
            // scroll frame with the page's fractional offset from the current one.
            if (transformer != null) transformer.transformPage(page, Math.signum(i - current));
        }
    }

    /** There is no swiping to turn off. */
    public void setUserInputEnabled(boolean enabled) {
    }

    public void setPageTransformer(PageTransformer transformer) {
        this.transformer = transformer;
        showCurrent();
    }

    /** Every page is created at once, so there is no limit to apply. */
    public void setOffscreenPageLimit(int limit) {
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
