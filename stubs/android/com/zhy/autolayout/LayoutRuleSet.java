// Stand-in for zhy AutoLayout's AutoLayoutInfo/AutoUtils (not served): the rules for a bitmask of sizes of one view.
package com.zhy.autolayout;

import android.view.View;

import java.util.ArrayList;

public class LayoutRuleSet {
    public final ArrayList<LayoutRule> rules = new ArrayList<>();

    /** One rule per bit of attrs (WIDTH=1 HEIGHT=2 TEXTSIZE=4 PADDING=8 MARGIN=16); null when the view has no layout params. */
    public static LayoutRuleSet fromView(View view, int attrs, int base) {
        if (view.getLayoutParams() == null) return null;
        LayoutRuleSet set = new LayoutRuleSet();
        for (int bit = LayoutRule.WIDTH; bit <= LayoutRule.MARGIN; bit <<= 1) {
            if ((attrs & bit) != 0) set.rules.add(new LayoutRule(bit, base));
        }
        return set;
    }

    public static void applyRules(View view, int attrs, int base) {
        LayoutRuleSet set = fromView(view, attrs, base);
        if (set != null) {
            for (LayoutRule rule : set.rules) rule.apply(view);
        }
    }
}
