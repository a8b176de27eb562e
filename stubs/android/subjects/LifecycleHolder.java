// Stand-in for RxJava's SubjectSubscriptionManager (not served), in the app's short package: the state of a LifecycleSubject.
package subjects;

import lifecycle.LifecycleEvent;
import observers.HolderObserver;

public class LifecycleHolder {
    public HolderObserver subject;
    public HolderObserver observer;
    public LifecycleEvent latest;
}
