/*
 * Pairs the user fragment's root layout with its ViewPager2; the constructor stores both as given,
 * with no checks.
 */
package com.play.phx5.databinding;

import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

/** Holds the views of fragment_user_main. */
public class UserFragmentBinding {
    public final LinearLayout root;
    public final ViewPager2 viewPager;

    public UserFragmentBinding(LinearLayout root, ViewPager2 viewPager) {
        this.root = root;
        this.viewPager = viewPager;
    }
}
