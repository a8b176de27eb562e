/*
 * Supplies the two ViewPager2 pages of BSUserFragment: Login at position LOGIN_PAGE and
 * ProfilesFragment at every other position.
 */
package org.talvolio.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import org.talvolio.android.fragment.BSUserFragment;
import org.talvolio.android.fragment.Login;
import org.talvolio.android.fragment.profiles.ProfilesFragment;

/** The two pages of BSUserFragment: the login page and the profiles page. */
public class UserFragmentStateAdapter extends FragmentStateAdapter {

    public UserFragmentStateAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Any position other than LOGIN_PAGE gets the profiles page.
        if (position == BSUserFragment.LOGIN_PAGE) {
            return new Login();
        }
        return new ProfilesFragment();
    }

    @Override
    public int getItemCount() {
        // A fixed count, so the pager never asks for more than two positions.
        return 2;
    }
}
