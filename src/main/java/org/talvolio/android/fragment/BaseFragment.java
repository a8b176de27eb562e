package org.talvolio.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import subjects.LifecycleHolder;
import subjects.LifecycleSubject;

import org.talvolio.android.utils.Utils;

import observers.HolderObserver;

import lifecycle.LifecycleEvent;

/**
 * Base for fragments: republishes each lifecycle callback as a LifecycleEvent and maps Back to the
 * quit dialog.
 */
public abstract class BaseFragment extends Fragment implements View.OnKeyListener {
  public final LifecycleSubject mLifecycleSubject;

  public BaseFragment() {
    LifecycleHolder holder =
        new LifecycleHolder();
    // The holder is both observer and subject and refers back to itself through HolderObserver.
    holder.subject = holder.observer = new HolderObserver(holder);
    this.mLifecycleSubject = new LifecycleSubject(holder, holder);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mLifecycleSubject.onNext(LifecycleEvent.ATTACH);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLifecycleSubject.onNext(LifecycleEvent.CREATE);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // super.onViewCreated is not called here; subclasses that override this must call super to
    // emit CREATE_VIEW.
    mLifecycleSubject.onNext(LifecycleEvent.CREATE_VIEW);
  }

  @Override
  public void onStart() {
    super.onStart();
    mLifecycleSubject.onNext(LifecycleEvent.START);
  }

  @Override
  public void onResume() {
    super.onResume();
    mLifecycleSubject.onNext(LifecycleEvent.RESUME);
  }

  @Override
  public void onPause() {
    // Teardown events are emitted before super so observers run while the fragment is still in its
    // prior state; setup events are emitted after super.
    mLifecycleSubject.onNext(LifecycleEvent.PAUSE);
    super.onPause();
  }

  @Override
  public void onStop() {
    mLifecycleSubject.onNext(LifecycleEvent.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    mLifecycleSubject.onNext(LifecycleEvent.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    mLifecycleSubject.onNext(LifecycleEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    mLifecycleSubject.onNext(LifecycleEvent.DETACH);
    super.onDetach();
  }

  public abstract void focusDefaultView();

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Only the first key-down of Back acts; repeats and key-up fall through unconsumed.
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
