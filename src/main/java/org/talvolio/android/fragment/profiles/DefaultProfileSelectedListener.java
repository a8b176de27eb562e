/*
 * Opens the dashboard for a chosen profile through SopHandler.gotoDashboard with the context given
 * at construction, and drops the selection while TalvoLio.loadingMain is visible.
 */
package org.talvolio.android.fragment.profiles;

import android.content.Context;
import android.view.View;

import org.talvolio.android.TalvoLio;
import org.talvolio.android.SopHandler;
import org.talvolio.android.adapter.HorizontalProfileAdapter;

public class DefaultProfileSelectedListener implements HorizontalProfileAdapter.OnProfileSelectedListener {

    private Context context;

    public DefaultProfileSelectedListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onProfileSelected(String profileName) {
        // Ignore selection while the main loading indicator is shown
        if (TalvoLio.loadingMain.getVisibility() == View.VISIBLE) {
            return;
        }
        // The profile name is passed through unchanged.
        SopHandler.gotoDashboard(profileName, this.context);
    }
}
