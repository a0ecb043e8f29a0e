/*
 * Title-bar background view. It inflates the wx_bg_common layout into itself, looking up the
 * layout and child ids by name through NofUtils.addRInfo. It then sets a title image and the title
 * and close visibility from XML attributes. The close view calls NofViewControl's back by default,
 * and callers can hide it or swap its click listener through the INofTitleBar methods.
 */
package com.teldetro.gamesdk.extra.cq1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.INofTitleBar;

//CQ1通用背景View
public class CQ1CommonBg extends RelativeLayout implements INofTitleBar {
    /**
     * Both are bound only after inflation; tvTitle holds an ImageView that shows the title image,
     * not text.
     */
    private ImageView ivClose, tvTitle;

    public CQ1CommonBg(Context context) {
        this(context, null);
    }

    public CQ1CommonBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads custom attributes from the res-auto namespace; built from code (attrs null), it has no
     * title image and shows the title and close views.
     */
    public CQ1CommonBg(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This must run before the findViewById calls, because it attaches the child views to this
        // layout.
        inflate(context, NofUtils.addRInfo(context, "layout", "wx_bg_common"), this);
        // 获取具体的属性值
        int titleResId = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "nof_title_bg_cq2", 0);
        boolean showTitle = attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "showTitled", true);
        boolean showClose = attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "showClosed", true);

        tvTitle = (ImageView) findViewById(NofUtils.addRInfo(context, "id", "nof_tv_title"));
        ivClose = (ImageView) findViewById(NofUtils.addRInfo(context, "id", "nof_iv_close"));
        // titleResId is 0 when the attribute is absent or attrs is null.
        tvTitle.setImageResource(titleResId);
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
