// Stand-in for one zhy AutoLayout attribute rule (not served): scales one kind of size of a view from design pixels to the screen.
package com.zhy.autolayout;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LayoutRule {
    public static final int WIDTH = 1;
    public static final int HEIGHT = 2;
    public static final int TEXTSIZE = 4;
    public static final int PADDING = 8;
    public static final int MARGIN = 16;

    public static final int BASE_DEFAULT = 3;

    private final int attr;
    private final int base;

    public LayoutRule(int attr, int base) {
        this.attr = attr;
        this.base = base;
    }

    /** Only fixed sizes scale; match_parent and wrap_content stay. */
    public void apply(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        switch (attr) {
            case WIDTH:
                if (lp.width > 0) lp.width = scale(lp.width, true);
                break;
            case HEIGHT:
                if (lp.height > 0) lp.height = scale(lp.height, false);
                break;
            case TEXTSIZE:
                if (view instanceof TextView) {
                    TextView text = (TextView) view;
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale((int) text.getTextSize(), false));
                }
                break;
            case PADDING:
                view.setPadding(scale(view.getPaddingLeft(), true), scale(view.getPaddingTop(), false),
                        scale(view.getPaddingRight(), true), scale(view.getPaddingBottom(), false));
                break;
            case MARGIN:
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                    m.setMargins(scale(m.leftMargin, true), scale(m.topMargin, false),
                            scale(m.rightMargin, true), scale(m.bottomMargin, false));
                }
                break;
        }
        view.setLayoutParams(lp);
    }

    // The default base scales horizontal sizes by the width ratio, the others by the height ratio;
    // any other base scales everything by the height ratio.
    private int scale(int px, boolean horizontal) {
        ScreenMetrics metrics = ScreenMetrics.instance;
        int scaled = base == BASE_DEFAULT && horizontal ? px * metrics.screenWidth / metrics.designWidth
                : px * metrics.screenHeight / metrics.designHeight;
        return px > 0 && scaled == 0 ? 1 : scaled;
    }
}
