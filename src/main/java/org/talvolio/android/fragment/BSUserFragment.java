/*
 * Hosts a ViewPager2 whose LOGIN_PAGE and PROFILES_PAGE are selected in code rather than by
 * swiping. onCreateView builds the binding by hand, and onViewCreated attaches
 * UserFragmentStateAdapter and a cross-fade transformer, then calls setUserPage. setUserPage picks
 * a page from the stored login state and notifies the Login and ProfilesFragment handlers.
 * focusDefaultView forwards a message to the handler of the current page, and both methods return
 * early while binding is null.
 */
package org.talvolio.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.play.phx5.R;

import com.play.phx5.databinding.UserFragmentBinding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.talvolio.android.BsConf;
import org.talvolio.android.adapter.UserFragmentStateAdapter;
import org.talvolio.android.fragment.profiles.ProfilesFragment;
import org.talvolio.android.utils.Utils;

import androidx.viewbinding.ViewBindings;

public class BSUserFragment extends BaseFragment {

  public static final int LOGIN_PAGE = 0;
  public static final int PROFILES_PAGE = 1;

  private static final String TAG = "BSUserFragment";

  private UserFragmentBinding binding;
  private UserFragmentStateAdapter stateAdapter;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_user_main, container, false);
    LinearLayout root = (LinearLayout) rootView;
    int id = R.id.user_view_pager;
    ViewPager2 userViewPager = ViewBindings.findChildViewById(rootView, id);
    if (userViewPager == null) {
      String name = rootView.getResources().getResourceName(id);
      // Fails fast with the resource name of the missing pager, so a layout without it breaks here
      // rather than later.
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    } else {
      binding = new UserFragmentBinding(root, userViewPager);
      return root;
    }
  }

  @Override
  public void focusDefaultView() {
    int pageItem;
    Handler targetHandler;
    // Returns before the view exists, after it is destroyed, or before onViewCreated has set the
    // adapter.
    if (binding == null || stateAdapter == null) return;

    try {
      pageItem = binding.viewPager.getCurrentItem();
      switch (pageItem) {
        case LOGIN_PAGE:
          targetHandler = Login.loginHandler;
          break;
        case PROFILES_PAGE:
          targetHandler = ProfilesFragment.profilesHandler;
          break;
        default:
          // Any other page index has no handler to notify.
          return;
      }

      // Any exception on the way is swallowed, so focusing never throws.
      targetHandler.sendEmptyMessage(11);
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so setUserPage and focusDefaultView stop touching the view once it is gone.
    binding = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    stateAdapter = new UserFragmentStateAdapter(this);
    binding.viewPager.setAdapter(stateAdapter);
    // Swiping is off; pages change only through setCurrentItem in setUserPage.
    binding.viewPager.setUserInputEnabled(false);
    binding.viewPager.setPageTransformer(
        new ViewPager2.PageTransformer() {

          @Override
          public void transformPage(@NonNull View page, float pos) {
            float alpha;
            float translationX;

            // Pages within one page width of the center fade in place, because the translation
            // cancels the pager's own slide; pos 0.25 gives alpha 0.75 and translationX of minus a
            // quarter of the width, while pages at or beyond ±1 are transparent.
            if (!(pos <= -1.0F) && !(pos >= 1.0F)) {
              if (pos == 0.0F) {
                translationX = page.getWidth() * pos;
                alpha = 1.0F;
              } else {
                translationX = page.getWidth() * -pos;
                alpha = 1.0F - Math.abs(pos);
              }
            } else {
              translationX = page.getWidth() * pos;
              alpha = 0.0F;
            }

            page.setTranslationX(translationX);
            page.setAlpha(alpha);
          }
        });

    // Keeps one neighbouring page alive, so the other page already exists when it is selected.
    binding.viewPager.setOffscreenPageLimit(1);

    // Runs last because setCurrentItem needs the adapter set above.
    setUserPage(PROFILES_PAGE);
  }

  @Override
  public void setMenuVisibility(boolean menuVisible) {
    super.setMenuVisibility(menuVisible);
  }

  public void setUserPage(@UserPage final int page) {

    if (binding == null) {
      // View not created or already destroyed
      return;
    }

    // -65535 is the fallback used when no state is stored.
    int loginStatus = Utils.getIntegerValue(BsConf.LOGIN_STATE, -65535);

    // For example, LOGIN_OK with PROFILES_PAGE shows profiles, while the same state with
    // LOGIN_PAGE, or any other state with either page, shows Login.
    if ((loginStatus != BsConf.LOGIN_OK && loginStatus != BsConf.LOGIN_DISABLED_OR_EXPIRED)
        || page != PROFILES_PAGE) {

      /*
       * Show the Login page unless the login state is ok or disabled/expired and the
       * profiles page was requested.
       */
      binding.viewPager.setCurrentItem(LOGIN_PAGE);
      Login.loginHandler.sendEmptyMessage(Login.MSG_SHOWN);

    } else {
      binding.viewPager.setCurrentItem(page);
    }

    // Pass the login state on to the profiles page
    Message message = ProfilesFragment.profilesHandler.obtainMessage(22);
    message.arg1 = loginStatus;
    ProfilesFragment.profilesHandler.sendMessage(message);
  }

  /**
   * Restricts setUserPage arguments to the two page constants; the annotation is kept only in
   * source.
   */
  @IntDef({LOGIN_PAGE, PROFILES_PAGE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface UserPage {}
}
