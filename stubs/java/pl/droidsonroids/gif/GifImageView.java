/*
 * Stand-in for android-gif-drawable's GifImageView, whose GIF decoding is Android-only native code:
 * the called members only. It shows a GIF resource as a plain image (its first frame).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
