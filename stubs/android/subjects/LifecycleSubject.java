// Stand-in for RxJava's BehaviorSubject of lifecycle events (not served), in the app's short package.
package subjects;

import java.util.function.Consumer;

import lifecycle.LifecycleEvent;

public class LifecycleSubject {
    private final LifecycleHolder subscriptions;
    private final LifecycleHolder state;

    public LifecycleSubject(LifecycleHolder subscriptions, LifecycleHolder state) {
        this.subscriptions = subscriptions;
        this.state = state;
    }

    public void onNext(LifecycleEvent event) {
        state.latest = event;
        for (Consumer<LifecycleEvent> observer : subscriptions.observers) state.subject.emitLatest(observer);
    }
}
