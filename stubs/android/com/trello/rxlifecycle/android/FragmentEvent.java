// Stand-in for RxLifecycle's FragmentEvent (not served): the fragment lifecycle steps.
package com.trello.rxlifecycle.android;

public enum FragmentEvent {
    ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
