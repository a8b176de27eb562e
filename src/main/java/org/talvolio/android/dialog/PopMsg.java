/*
 * Shows a popup window with a title, a message and a close button, sized from the screen metrics.
 * The constructor inflates the layout, scales the text sizes through Utils.calculateTextSize, and
 * fills title and body only when they are non-empty. The width comes from the same scaling helper,
 * and the height is scaled by the ratio of the real screen height to the design height. The popup
 * is focusable so it receives key input, and both the dismiss listener and the close button send
 * EVENT_SHOW_MENU to TalvoLio.handler.
 */
package org.talvolio.android.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.play.phx5.R;

import com.zhy.autolayout.LayoutRuleSet;

import com.zhy.autolayout.ScreenMetrics;

import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.utils.Utils;

/**
 * Fixed-size popup with a title, a message and a close button. Any dismissal posts message 101 to
 * TalvoLio.handler.
 */
public class PopMsg extends PopupWindow {


    public PopMsg(Context context, String title, String message) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_pop_msg, null);
        TextView tvMessageTitle = view.findViewById(R.id.message_title);
        TextView tvMessageBody = view.findViewById(R.id.message_body);
        Button buttonOK = view.findViewById(R.id.close_button);
        tvMessageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.calculateTextSize(30));
        tvMessageBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.calculateTextSize(30));
        buttonOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.calculateTextSize(26));


        // A null or empty title or message leaves the text that the layout already defines.
        if (title != null && !title.equals("")) {
            tvMessageTitle.setText(title);
        }

        if (message != null && !message.equals("")) {
            tvMessageBody.setText(message);
        }

        LayoutRuleSet.applyRules(view, 3, 2);
        this.setContentView(view);
        this.setWidth(Utils.calculateTextSize(500));
        ScreenMetrics baseSize = ScreenMetrics.instance;
        int base = baseSize.screenHeight;
        // The design height of 400 is scaled by the screen height; for example, a design height of
        // 1080 on a 720 pixel screen gives 400 / 1080 * 720 ≈ 266.7, cast down to 266.
        int height = (int)(400.0F / baseSize.designHeight * (float) base);
        this.setHeight(height);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(() -> TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_SHOW_MENU));

        // View.findViewById returns the view itself when its id matches, so this attaches the
        // listener to buttonOK.
        buttonOK.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMsg.this.dismiss();
                TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_SHOW_MENU);
            }
        });
    }
}
