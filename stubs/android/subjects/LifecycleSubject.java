// Stand-in for RxJava's BehaviorSubject of lifecycle events (not served), in the app's short package: it keeps the latest event.
package subjects;

import lifecycle.LifecycleEvent;

public class LifecycleSubject {
    private final LifecycleHolder state;

    public LifecycleSubject(LifecycleHolder subscriptions, LifecycleHolder state) {
        this.state = state;
    }

    public void onNext(LifecycleEvent event) {
        state.latest = event;
    }
}
