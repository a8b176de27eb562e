package org.talvolio.android;

/**
 * Runs a SopHandler task on the UI thread; action 5 reports the channel-list error.
 */
public class UiTaskRunnable implements Runnable {
    private final SopHandler handler;
    private final int action;

    public UiTaskRunnable(SopHandler handler, int action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 5) {
            SopHandler.notifyChannelListError(handler);
        }
    }
}
