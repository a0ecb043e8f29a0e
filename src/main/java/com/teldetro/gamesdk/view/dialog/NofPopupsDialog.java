/*
 * Shows an image popup whose image URL and optional click listener arrive through the fragment
 * arguments. Glide loads the image into a GIF-capable view whose width depends on screen
 * orientation, and the close button is made visible once the image is ready. Showing the popup,
 * tapping close and releasing back each record a user action through DataApi. The nested interface
 * makes a listener both a click handler and Serializable, so it can be stored in the arguments
 * Bundle.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.Serializable;

import pl.droidsonroids.gif.GifImageView;

public class NofPopupsDialog extends NofBaseDialogFragment {

    public static final String IMGURL = "imgUrl"; // 弹窗图片url
    public static final String IMGLISTENER = "listener"; // 弹窗图片点击事件

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The window exists only once the dialog is created, so its attributes are changed here to
        // make it wrap the image in both directions.
        WindowManager.LayoutParams mLayoutParams = getDialog().getWindow().getAttributes();
        mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(mLayoutParams);
    }

    @Override
    protected String getLayoutId() {
        return "nof_dialog_popups_dialog";
    }

    private LinearLayout root;
    private GifImageView ivPopImg;
    private ImageView ivClose;

    @Override
    protected void initDialog(View view) {
        root = (LinearLayout) view.findViewById(NofUtils.addRInfo(context, "id", "root"));
        ivPopImg = (GifImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_pop_img"));
        ivClose = (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_pop_close"));

        // The context is cast to Activity, so the dialog has to be hosted by one.
        Integer[] screenSize = NofUtils.getScreenSize((Activity) context);
        int mWidth = screenSize[0];
        int mHeight = screenSize[1];

        // Portrait, where width is less than height, uses 300 dp, and landscape or square uses 400
        // dp; 1080x1920 gives 300 dp, and the height follows the image's scaled size.
        int userWidth = mWidth < mHeight ? 300 : 400;
        ivPopImg.setLayoutParams(new LinearLayout.LayoutParams(NofUtils.dp2px(userWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
        ivPopImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String imgUrl = getArguments().getString(IMGURL);
        Glide.with(context).load(imgUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, and the close button
                        // is not made visible.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The close control appears only after the image is ready. Returning false
                        // lets Glide still set the drawable into the view.
                        ivClose.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(ivPopImg);

        // The argument must hold a View.OnClickListener, such as a PopupDialogOnClickListener.
        // When it is absent, the image gets no click handler.
        View.OnClickListener imgListener = (View.OnClickListener) getArguments().getSerializable(IMGLISTENER);
        if (imgListener != null) {
            ivPopImg.setOnClickListener(imgListener);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //官网盒子弹窗广告关闭
                DataApi.getInstance().uploadUserAction("687", null);
                dismiss();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release is counted, so one press of back records one action.
                // Returning false lets the normal back handling go on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //官网盒子弹窗广告关闭
                    DataApi.getInstance().uploadUserAction("687", null);
                }
                return false;
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        DataApi.getInstance().uploadUserAction("680", null);//官网盒子弹窗广告展示
    }

    /**
     * This joins the click callback with Serializable so an instance can be put under IMGLISTENER
     * with putSerializable.
     */
    public interface PopupDialogOnClickListener extends View.OnClickListener, Serializable {

    }
}
