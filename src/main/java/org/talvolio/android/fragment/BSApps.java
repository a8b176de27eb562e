/*
 * Shows the list produced by AppsLoader in a vertical grid. onCreateView inflates the layout,
 * wires the RecyclerView to a GridLayoutManager and an AppsAdapter and, when
 * Config.enableAppsFragment is set, starts loader 0. The loader's result reaches onLoadFinished,
 * which hands the list to the adapter and hides the progress bar. Key events on the menu and the
 * grid go to BaseFragment's handler, and the view forces landscape orientation.
 */
package org.talvolio.android.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import java.util.ArrayList;

import org.talvolio.android.Config;
import org.talvolio.android.adapter.AppsAdapter;
import org.talvolio.android.apps.AppDataClass;
import org.talvolio.android.apps.AppsLoader;
import org.talvolio.android.dialog.PaddingItemDecoration;

public class BSApps extends BaseFragment
    implements View.OnFocusChangeListener, LoaderManager.LoaderCallbacks<ArrayList<AppDataClass>> {

  public static final String TAG = "BSApps";

  public RelativeLayout appsMenu;
  public RecyclerView appsRView;
  public AppsAdapter appsAdapter;
  public ProgressBar loadingProgress;
  public View fragmentApps;

  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the root's layout params from the XML are not resolved against
    // a container; the lint warning for that is suppressed.
    fragmentApps = inflater.inflate(R.layout.fragment_apps, null);
    appsMenu = fragmentApps.findViewById(R.id.apps_menu);
    appsMenu.setOnKeyListener(this);

    loadingProgress = fragmentApps.findViewById(R.id.loading_progress);

    PaddingItemDecoration dividerItem = new PaddingItemDecoration(0, 0, 0, 0);

    appsRView = fragmentApps.findViewById(R.id.apps_rview);
    // Each row holds Config.maxAppColumns items and rows scroll vertically in normal order; with 5
    // columns, 12 items fill rows of 5, 5 and 2.
    GridLayoutManager gridLayout =
        new GridLayoutManager(getContext(), Config.maxAppColumns, GridLayoutManager.VERTICAL, false);
    appsRView.addItemDecoration(dividerItem);
    appsRView.setLayoutManager(gridLayout);
    appsRView.setOnFocusChangeListener(this);
    appsRView.setOnKeyListener(this);
    try {
      // Instantiate an AppsAdapter for the RecyclerView
      appsAdapter = new AppsAdapter(getContext());
    } catch (Exception e) {
      // A failure here is only printed; the view is still built and returned.
      e.printStackTrace();
    }

    appsRView.setAdapter(appsAdapter);

    if (appsRView.getVisibility() == View.GONE) {
      appsRView.setVisibility(View.VISIBLE);
    }

    // Fetch applications available
    if (Config.enableAppsFragment) {
      // Loader id 0 takes no arguments; if a loader with that id already exists, it is reused and
      // its last result is delivered again instead of loading anew.
      getLoaderManager().initLoader(0, null, this);
      LoaderManager.getInstance(this).initLoader(0, null, this);
    }


    // Force landscape orientation here
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    return fragmentApps;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Delegates to BaseFragment, so only Back opens the quit dialog and other keys return false
    // for default handling.
    return super.onKey(v, keyCode, event);
  }

  @Override
  public Loader<ArrayList<AppDataClass>> onCreateLoader(int id, Bundle args) {
    return new AppsLoader(getActivity());
  }

  @Override
  public void onLoadFinished(
      @NonNull Loader<ArrayList<AppDataClass>> loader, ArrayList<AppDataClass> appsArray) {
    int size = appsArray.size();
    appsAdapter.setAppsList(appsArray);
    // The spinner stays visible until the first result arrives.
    loadingProgress.setVisibility(View.GONE);
  }

  @Override
  public void onLoaderReset(Loader<ArrayList<AppDataClass>> loader) {}

  @Override
  public void onFocusChange(View v, boolean hasFocus) {}

  @Override
  public void focusDefaultView() {
  }
}
