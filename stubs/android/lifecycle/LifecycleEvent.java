// Stand-in for RxLifecycle's FragmentEvent (not served), in the app's short package: the fragment lifecycle steps.
package lifecycle;

public enum LifecycleEvent {
    ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
