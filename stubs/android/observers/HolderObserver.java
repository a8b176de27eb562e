// Stand-in for the emit-latest action of RxJava's BehaviorSubject (not served), in the app's short package.
package observers;

import java.util.function.Consumer;

import lifecycle.LifecycleEvent;
import subjects.LifecycleHolder;

public class HolderObserver {
    private final LifecycleHolder holder;

    public HolderObserver(LifecycleHolder holder) {
        this.holder = holder;
    }

    /** Hands the holder's latest event, if there is one, to the observer. */
    public void emitLatest(Consumer<LifecycleEvent> observer) {
        LifecycleEvent latest = holder.latest;
        if (latest != null) observer.accept(latest);
    }
}
