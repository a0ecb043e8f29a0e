/*
 * Inflates the title bar's layout into this RelativeLayout and looks up its title text and close
 * image. The title comes from the commonTitle attribute, and the close image calls
 * NofViewControl's back by default. setRightButtonOnClickListener replaces that default, and
 * hideRightButton and hideCloseBtn make the image invisible.
 */
package com.teldetro.gamesdk.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;

/**
 * The SDK's default title bar: a title (attribute commonTitle) and a close button on the right
 * that goes back to the previous dialog unless given another listener.
 */
public class NofCommonTitleBar extends RelativeLayout implements INofTitleBar {

    private TextView tvTitle;
    private ImageView ivClose;

    public NofCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before the findViewById calls, which look up its children.
        inflate(context, NofUtils.addRInfo(context, "layout", "nof_widget_title_bar"), this);
        tvTitle = (TextView) findViewById(NofUtils.addRInfo(context, "id", "nof_tv_title"));
        ivClose = (ImageView) findViewById(NofUtils.addRInfo(context, "id", "nof_iv_close"));
        // Read raw from the res-auto namespace, so a resource reference arrives as "@" plus its
        // numeric id and plain text arrives as it is; with no attrs the title is null.
        String title = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "commonTitle");
        if (!TextUtils.isEmpty(title) && title.startsWith("@")) {
            // E.g. "@123" is resolved with getString(123); text after "@" that is not a number
            // throws NumberFormatException.
            tvTitle.setText(context.getResources().getString(Integer.parseInt(title.substring(1))));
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

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void hideRightButton() {
        // INVISIBLE rather than GONE, so the image keeps its space in the layout.
        ivClose.setVisibility(INVISIBLE);
    }

    @Override
    public void hideCloseBtn() {
        hideRightButton();
    }

    @Override
    public void setRightButtonOnClickListener(OnClickListener listener) {
        // Replaces the default back action.
        ivClose.setOnClickListener(listener);
    }
}
