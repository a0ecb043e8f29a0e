/*
 * Builds a vertical, centred button from an animated GIF image placed above a text label. The
 * label text and the image size, text size and gap come from attributes in a private XML
 * namespace, with defaults of 25dp, 12sp and 6dp. Drawable and colour resources are looked up by
 * name at runtime through NofUtils.addRInfo. The NofFloatButton.hasChangeImg flag picks which of
 * two drawables is shown.
 */
package com.teldetro.gamesdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofFloatButton;

import pl.droidsonroids.gif.GifImageView;

public class NofCustomGiftButton extends LinearLayout {
    public NofCustomGiftButton(Context context) {
        this(context, null);
    }

    public NofCustomGiftButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NofCustomGiftButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 1、从xml文件里面取当前控件的属性(比如自己需要使用的参数)
        String namespace = "http://com.teldetro.sdk";
        // Built from code, attrs is null: no title, and the default sizes below.
        String title = attrs == null ? null : attrs.getAttributeValue(namespace, "buttonTitle");
        String logo = attrs == null ? null : attrs.getAttributeValue(namespace, "buttonImage");
        String imageSize = attrs == null ? null : attrs.getAttributeValue(namespace, "imageSize");
        String textSize = attrs == null ? null : attrs.getAttributeValue(namespace, "textSize");
        String margin = attrs == null ? null : attrs.getAttributeValue(namespace, "margin");
        // Values are parsed with Float.parseFloat, so a non-numeric attribute such as
        // imageSize="big" throws NumberFormatException and the view is never built; imageSize="30"
        // becomes 30dp and is converted to pixels below.
        float imageSizeF = imageSize == null ? 25f : Float.parseFloat(attrs
                .getAttributeValue(namespace, "imageSize"));
        float textSizeF = textSize == null ? 12f : Float.parseFloat(attrs
                .getAttributeValue(namespace, "textSize"));
        float marginF = margin == null ? 6f : Float.parseFloat(attrs
                .getAttributeValue(namespace, "margin"));

        NofLogUtils.e("imageSizeF:"+imageSizeF+",textSizeF:"+textSizeF+",marginF:"+marginF);

        // The image size and margin go to layout params, which take pixels, so they are converted
        // here from dp.
        int imageSize1 = NofUtils.dp2px(imageSizeF);
        int textSize1 = NofUtils.sp2px(textSizeF);
        int margin1 = NofUtils.dp2px(marginF);

        NofLogUtils.e("imageSize:"+imageSize1+",textSize:"+textSize1+",margin:"+margin1);

        // 2、初始化控件样式
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        GifImageView imageView = new GifImageView(context);
        LayoutParams imageViewLP = new LayoutParams(imageSize1,imageSize1);
        imageView.setLayoutParams(imageViewLP);
        // The flag is read only once, at construction, so changing it later leaves existing
        // buttons showing the old drawable.
        String id = NofFloatButton.hasChangeImg ? "nof_money_activity_1" : "nof_money_activity";
        imageView.setImageResource(NofUtils.addRInfo(context, "drawable", id));
        this.addView(imageView);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textViewlP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a top margin is set, so margin acts as the gap between the image and the label.
        textViewlP.setMargins(0,margin1,0,0);
        textView.setLayoutParams(textViewlP);
        // The size is given in sp units directly, so the raw attribute value (default 12) is used
        // rather than the converted pixel value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeF);
        textView.setTextColor(getResources().getColor(NofUtils.addRInfo(context, "color", "nof_highlight_color")));
        // When built from code the title is null, and TextView shows it as empty text.
        textView.setText(title);
        this.addView(textView);
    }
}
