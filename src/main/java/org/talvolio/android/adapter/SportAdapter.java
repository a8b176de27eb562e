package org.talvolio.android.adapter;

import android.view.KeyEvent;
import android.view.View;

import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;

/**
 * The dashboard's sports row. Only its key handler is used.
 */
public class SportAdapter {

    /** Left leaves the row for the tab bar (114) like the other dashboard rows. */
    static boolean onSportKey(SportAdapter adapter, View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
            return true;
        }
        return false;
    }
}
