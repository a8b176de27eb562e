// Stand-in for RxJava's SubjectSubscriptionManager (not served), in the app's short package: the latest lifecycle event and the observers of a LifecycleSubject.
package subjects;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import lifecycle.LifecycleEvent;
import observers.HolderObserver;

public class LifecycleHolder {
    /** Runs for each observer when an event is emitted. */
    public HolderObserver subject;
    /** Runs for an observer when it subscribes. */
    public HolderObserver observer;
    public LifecycleEvent latest;
    public final List<Consumer<LifecycleEvent>> observers = new CopyOnWriteArrayList<>();
}
