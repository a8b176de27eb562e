/*
 * Shows a dashboard line's heading as one horizontal row of two text views, a name at size 20 and
 * a description at size 16, each coloured from its own resource; the setters only swap the text of
 * views built once in the constructor.
 */
package org.talvolio.android.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.play.phx5.R;

/**
 * The heading of a dashboard line: its name followed by its description.
 */
public class DashboardTitle extends LinearLayout {
    private final TextView title;
    private final TextView description;

    public DashboardTitle(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        title = new TextView(context);
        title.setTextColor(context.getResources().getColor(R.color.dashboard_title_text));
        title.setTextSize(20);
        description = new TextView(context);
        description.setTextColor(context.getResources().getColor(R.color.dashboard_description_text));
        description.setTextSize(16);
        // The order of adding makes child 0 the name and child 1 the description.
        addView(title);
        addView(description);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDescription(String text) {
        description.setText(text);
    }
}
