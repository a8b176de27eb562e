/*
 * Subclasses inherit lifecycle publishing into mLifecycleSubject and a key listener, and each must
 * implement focusDefaultView.
 */
package org.talvolio.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle.android.FragmentEvent;

import org.talvolio.android.utils.Utils;

import rx.subjects.BehaviorSubject;

/**
 * Base for fragments: republishes each lifecycle callback as a FragmentEvent and maps Back to the
 * quit dialog.
 */
public abstract class BaseFragment extends Fragment implements View.OnKeyListener {
  /**
   * A BehaviorSubject replays its latest event to each new subscriber, so a late subscriber still
   * learns the current lifecycle state.
   */
  public final BehaviorSubject<FragmentEvent> mLifecycleSubject;

  public BaseFragment() {
    this.mLifecycleSubject = BehaviorSubject.create();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Going up, the event is emitted after super; from onPause onward it is emitted before super,
    // so subscribers react while the fragment is still in the earlier state.
    mLifecycleSubject.onNext(FragmentEvent.ATTACH);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLifecycleSubject.onNext(FragmentEvent.CREATE);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    mLifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
  }

  @Override
  public void onStart() {
    super.onStart();
    mLifecycleSubject.onNext(FragmentEvent.START);
  }

  @Override
  public void onResume() {
    super.onResume();
    mLifecycleSubject.onNext(FragmentEvent.RESUME);
  }

  @Override
  public void onPause() {
    mLifecycleSubject.onNext(FragmentEvent.PAUSE);
    super.onPause();
  }

  @Override
  public void onStop() {
    mLifecycleSubject.onNext(FragmentEvent.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    mLifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    mLifecycleSubject.onNext(FragmentEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    mLifecycleSubject.onNext(FragmentEvent.DETACH);
    super.onDetach();
  }

  public abstract void focusDefaultView();

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Only the first ACTION_DOWN of a press counts; held-key repeats and ACTION_UP fall through
    // and return false.
    if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
          Utils.showQuitDialog(getContext());
          return true;
      }
    }
    return false;
  }
}
