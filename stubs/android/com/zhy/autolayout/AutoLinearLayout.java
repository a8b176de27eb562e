// Stand-in for zhy AutoLayout's AutoLinearLayout (not served): a LinearLayout whose children's fixed widths and heights are design pixels, scaled to the screen when added.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        LayoutRuleSet.applyRules(child, LayoutRule.WIDTH | LayoutRule.HEIGHT, LayoutRule.BASE_DEFAULT);
    }
}
