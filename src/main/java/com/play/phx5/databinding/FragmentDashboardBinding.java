/*
 * Bundles the dashboard fragment's views. These are its root, the two group lists, the first
 * line's list with its placeholder and title holder, the scroll view around the lines, the
 * new-releases and sports lists, and the grid of others. The class is final and only stores the
 * views passed to its constructor, unchecked.
 */
package com.play.phx5.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Holds the views of fragment_dashboard. */
public final class FragmentDashboardBinding {
    public final RelativeLayout rootView;
    public final RecyclerView groupL1Rv;
    public final RecyclerView groupL2Rv;
    public final TextView line1Placeholder;
    public final RecyclerView line1Rv;
    public final FrameLayout line1TitleHolder;
    public final ScrollView linesScrollView;
    public final RecyclerView newReleasesRv;
    public final LinearLayout othersGridLl;
    public final RecyclerView sportsRv;

    /**
     * Five RecyclerView arguments sit in this order; swapping any two compiles but binds the wrong
     * list.
     */
    public FragmentDashboardBinding(RelativeLayout rootView, RecyclerView groupL1Rv, RecyclerView groupL2Rv,
                                    TextView line1Placeholder, RecyclerView line1Rv, FrameLayout line1TitleHolder,
                                    ScrollView linesScrollView, RecyclerView newReleasesRv, LinearLayout othersGridLl,
                                    RecyclerView sportsRv) {
        this.rootView = rootView;
        this.groupL1Rv = groupL1Rv;
        this.groupL2Rv = groupL2Rv;
        this.line1Placeholder = line1Placeholder;
        this.line1Rv = line1Rv;
        this.line1TitleHolder = line1TitleHolder;
        this.linesScrollView = linesScrollView;
        this.newReleasesRv = newReleasesRv;
        this.othersGridLl = othersGridLl;
        this.sportsRv = sportsRv;
    }
}
