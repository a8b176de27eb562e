package org.talvolio.android;

/**
 * Posted to close the loading screen later; action 1 runs SopHandler.dismissLoadingScreen().
 */
public class DismissLoadingRunnable implements Runnable {
    private final int action;

    public DismissLoadingRunnable(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 1) {
            SopHandler.dismissLoadingScreen();
        }
    }
}
