// Stand-in for the action of RxJava's BehaviorSubject (not served), in the app's short package: it refers back to its holder.
package observers;

import subjects.LifecycleHolder;

public class HolderObserver {
    public final LifecycleHolder holder;

    public HolderObserver(LifecycleHolder holder) {
        this.holder = holder;
    }
}
