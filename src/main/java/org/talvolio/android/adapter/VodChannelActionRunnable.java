package org.talvolio.android.adapter;

import org.talvolio.android.beans.vod.VodChannelBean;

/* Runs the channel action picked by selector. */
public final class VodChannelActionRunnable implements Runnable {
    public final VodChannelLongClickListener adapter;
    public final VodChannelBean bean;
    public final int selector;

    public VodChannelActionRunnable(VodChannelLongClickListener callback, VodChannelBean vodChannelBean, int i) {
        this.selector = i;
        this.adapter = callback;
        this.bean = vodChannelBean;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.selector;
        VodChannelBean vodChannelBean = this.bean;
        VodChannelLongClickListener callback = this.adapter;
        // Selector 0 shows the removed toast; any other value shows the favorited toast.
        switch (i) {
            case 0:
                VodChannelLongClickListener.showRemovedToast(callback, vodChannelBean);
                return;
            default:
                VodChannelLongClickListener.showFavoritedToast(callback, vodChannelBean);
                return;
        }
    }
}
