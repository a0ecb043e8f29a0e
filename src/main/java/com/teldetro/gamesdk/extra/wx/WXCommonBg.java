/*
 * Inflates a title bar layout into this RelativeLayout, fills its title from the raw commonTitle
 * attribute, and makes the close icon step back through NofViewControl unless a caller swaps in
 * its own listener.
 */
package com.teldetro.gamesdk.extra.wx;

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

public class WXCommonBg extends RelativeLayout implements INofTitleBar {

    private TextView tvTitle; // 标题文字
    private ImageView ivClose; // 关闭

    public WXCommonBg(Context context) {
        this(context, null);
    }

    public WXCommonBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WXCommonBg(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout id is looked up by name at runtime, and inflating must come first because the
        // two findViewById calls below search the inflated children.
        inflate(context, NofUtils.addRInfo(context, "layout", "wx_bg_common"), this);
        String namespace = "http://schemas.android.com/apk/res-auto";
        // Built from code, attrs is null and the title is left empty.
        String title = attrs == null ? null : attrs.getAttributeValue(namespace, "commonTitle");

        tvTitle = (TextView) findViewById(NofUtils.addRInfo(context, "id", "nof_tv_title"));
        ivClose = (ImageView) findViewById(NofUtils.addRInfo(context, "id", "nof_iv_close"));

        // A raw value starting with "@" is read as a decimal resource id, so "@123" becomes
        // getString(123); the text after "@" must be a plain integer or parseInt throws.
        if (!TextUtils.isEmpty(title) && title.startsWith("@")) {
            int titleResourceId = Integer.parseInt(title.substring(1));
            tvTitle.setText(context.getResources().getString(titleResourceId));
        } else {
            tvTitle.setText(title);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NofViewControl.getInstance().back();
            }
        });
    }

    @Override
    public void hideCloseBtn() {
        // INVISIBLE hides the icon but keeps its space in the layout.
        ivClose.setVisibility(INVISIBLE);
    }

    @Override
    public void setRightButtonOnClickListener(OnClickListener listener) {
        // Replaces the default back action set in the constructor, since a view holds only one
        // click listener.
        ivClose.setOnClickListener(listener);
    }
}
