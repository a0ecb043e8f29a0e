package com.teldetro.gamesdk.view;

import android.app.Activity;
import android.widget.ImageView;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.extra.mh.MHFloatPopup;
import com.teldetro.gamesdk.extra.wx.WXFloatPopup;

/**
 * Owns the float button: the WX skin's popup, or the MH skin's when NofSDK.changeSDK() is on.
 */
public class NofFloatButton {

    /** Set once the icon has been changed to the money-activity one. */
    public static boolean hasChangeImg;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final NofFloatButton instance = new NofFloatButton();

    private NofBaseFloatPopup floatPopup;

    private NofFloatButton() {
    }

    public static NofFloatButton getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        if (floatPopup == null) {
            // The skin is chosen once, on the first show. Later activities reuse this popup until
            // destroy clears it.
            floatPopup = NofSDK.getInstance().changeSDK() ? new MHFloatPopup(activity) : new WXFloatPopup(activity);
        }
        floatPopup.show();
    }

    /**
     * Fades the button to half, as after a while untouched.
     */
    public void toAlphaState() {
        if (floatPopup != null) {
            floatPopup.hideHalf();
        }
    }

    public void changeIconImg(int drawableId) {
        hasChangeImg = true;
        // The flag is set even when there is no popup yet. The icon changes only when the content
        // view is an ImageView.
        if (floatPopup != null && floatPopup.getContentView() instanceof ImageView) {
            ((ImageView) floatPopup.getContentView()).setImageResource(drawableId);
        }
    }

    public void destroy() {
        if (floatPopup != null) {
            floatPopup.release();
            // Cleared so the next show builds a fresh popup for the activity it is given.
            floatPopup = null;
        }
    }
}
