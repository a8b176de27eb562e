/*
 * Wraps one of two channel calls in a Runnable so it can be run later, with the listener and
 * channel captured at creation. Selector 0 calls showRemovedToast; any other value calls
 * showFavoritedToast.
 */
package org.talvolio.android.adapter;

import org.talvolio.android.beans.vod.VodChannelBean;

/* Runs the channel action picked by selector. */
public final class VodChannelActionRunnable implements Runnable {
    public final VodChannelLongClickListener adapter;
    public final VodChannelBean bean;
    public final int selector;

    public VodChannelActionRunnable(VodChannelLongClickListener adapter, VodChannelBean bean, int selector) {
        this.selector = selector;
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                VodChannelLongClickListener.showRemovedToast(adapter, bean);
                return;
            default:
                VodChannelLongClickListener.showFavoritedToast(adapter, bean);
                return;
        }
    }
}
