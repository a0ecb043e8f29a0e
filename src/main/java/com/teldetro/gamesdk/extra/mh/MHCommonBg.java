/*
 * Builds a titled panel background by inflating a shared layout into itself, setting the title
 * from a custom attribute and making the close icon step back through the shared view controller.
 * Callers can hide the icon or replace its click action.
 */
package com.teldetro.gamesdk.extra.mh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.INofTitleBar;

public class MHCommonBg extends RelativeLayout implements INofTitleBar {
    private TextView tvTitle;
    private ImageView ivClose;

    public MHCommonBg(Context context) {
        this(context, null);
    }

    public MHCommonBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MHCommonBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, NofUtils.addRInfo(context, "layout", "mh_bg_common"), this);
        String namespace = "http://schemas.android.com/apk/res-auto";
        // The title comes from the raw attribute string. An instance built in code has no attrs,
        // so its title is null.
        String title = attrs == null ? null : attrs.getAttributeValue(namespace, "mhTitle");
        tvTitle = findViewById(NofUtils.addRInfo(context, "id", "nof_tv_title"));
        ivClose = findViewById(NofUtils.addRInfo(context, "id", "nof_iv_close"));
        // A string-resource reference arrives as "@" followed by the decimal resource id, so the
        // digits are parsed and looked up. Any other value is shown as literal text.
        if (!TextUtils.isEmpty(title) && title.startsWith("@")) {
            int titleResourceId = Integer.parseInt(title.substring(1));
            tvTitle.setText(context.getResources().getString(titleResourceId));
        } else {
            tvTitle.setText(title);
        }

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NofViewControl.getInstance().back();
            }
        });

   }

    @Override
    public void hideCloseBtn() {
        // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift.
        ivClose.setVisibility(INVISIBLE);
    }

    @Override
    public void setRightButtonOnClickListener(OnClickListener listener) {
        // A view holds a single click listener, so this replaces the back action set in the
        // constructor.
        ivClose.setOnClickListener(listener);
    }


}
