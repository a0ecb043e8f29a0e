/*
 * Title-bar background view with a text title. It inflates wx_bg_common into itself by name
 * through NofUtils.addRInfo and sets the title from the commonTitle attribute. It then applies the
 * title and close visibility and makes the close view call NofViewControl's back. Callers can hide
 * the close view or swap its listener through the INofTitleBar methods.
 */
package com.teldetro.gamesdk.extra.cq4;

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

//CQ4通用背景View
public class CQ4CommonBg extends RelativeLayout implements INofTitleBar {
    private ImageView ivClose;
    private TextView tvTitle;

    public CQ4CommonBg(Context context) {
        this(context, null);
    }

    public CQ4CommonBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads custom attributes from the res-auto namespace; built from code (attrs null), it has an
     * empty title and shows the title and close views.
     */
    public CQ4CommonBg(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, NofUtils.addRInfo(context, "layout", "wx_bg_common"), this);
        // 获取具体的属性值
        String titleResId = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "commonTitle");
        boolean showTitle = attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "showTitled", true);
        boolean showClose = attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "showClosed", true);

        tvTitle = (TextView) findViewById(NofUtils.addRInfo(context, "id", "nof_tv_title"));
        ivClose = (ImageView) findViewById(NofUtils.addRInfo(context, "id", "nof_iv_close"));

        // For example, "@2131755123" becomes id 2131755123 and the text of that string resource is
        // shown, while plain text such as "Login" is shown as is. A null value goes straight to
        // setText.
        if(!TextUtils.isEmpty(titleResId)&&titleResId.startsWith("@")) {
           // This throws NumberFormatException if the text after "@" is not a decimal number.
           int title =  Integer.parseInt(titleResId.substring(1));
           tvTitle.setText(context.getResources().getString(title));
        } else {
            tvTitle.setText(titleResId);
        }

        if (showTitle) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (showClose) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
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
        // INVISIBLE keeps the close view's space in the layout, unlike the GONE used when
        // showClosed is false.
        ivClose.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setRightButtonOnClickListener(OnClickListener l) {
        ivClose.setOnClickListener(l);
    }
}
