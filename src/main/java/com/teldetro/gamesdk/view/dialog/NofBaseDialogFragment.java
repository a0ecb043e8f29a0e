/*
 * Base class for the SDK's dialogs. Each instance registers with NofViewControl when constructed
 * and unregisters in onDismiss; subclasses supply a layout name and an initDialog hook. onCreate
 * sets the style, onCreateView inflates the named layout and calls initDialog only on a fresh
 * start, and onActivityCreated sizes the window from getDialogHeight plus SDK params or fixed dp
 * values. show commits with state loss allowed, and a fragment rebuilt from saved state is
 * dismissed once its window is sized.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;

/**
 * 简述: DialogFragment基类
 */
public abstract class NofBaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach; onCreate and onCreateView run after attach, so it is non-null when they use
     * it to resolve resources by name.
     */
    protected Context context;

    public NofBaseDialogFragment() {
        // Registration happens in the constructor, including when the system recreates the
        // fragment; removal happens only in onDismiss.
        NofViewControl.getInstance().addView(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // With EXTRA_RES set, width is EXTRA_WIDTH in dp; otherwise a fixed 286 dp. Both paths
        // take height from getDialogHeight, which subclasses may override.
        if (NofSDK.getInstance().getSDKParams().getBoolean("EXTRA_RES")) {
            params.width = NofUtils.dp2px(NofSDK.getInstance().getSDKParams().getInt("EXTRA_WIDTH"));
            params.height = getDialogHeight();
        } else {
            params.width = NofUtils.dp2px(286);
            params.height = getDialogHeight();
        }
        getDialog().getWindow().setAttributes(params);

        if (maybeHasACrash) dismissAllowingStateLoss();
    }

    public int getDialogHeight() {
        // Precedence: changeSDK wins with 228 dp, else EXTRA_RES gives EXTRA_HEIGHT in dp, else
        // 218 dp; each is converted to pixels, while a subclass may return a LayoutParams constant
        // such as WRAP_CONTENT that is set as is.
        return NofSDK.getInstance().changeSDK() ? NofUtils.dp2px(228)
                : NofSDK.getInstance().getSDKParams().getBoolean("EXTRA_RES") ? NofUtils.dp2px(
                NofSDK.getInstance().getSDKParams().getInt("EXTRA_HEIGHT")) : NofUtils.dp2px(218);
    }

    // Set when the fragment is recreated from saved state; such a dialog is dismissed right away
    private boolean maybeHasACrash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) maybeHasACrash = true;

        setStyle(STYLE_NO_FRAME, NofUtils.addRInfo(context, "style", "nof_login_dialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(NofUtils.addRInfo(context, "layout", getLayoutId()), container, false);
        getDialog().getWindow().setBackgroundDrawableResource(
                NofUtils.addRInfo(context, "color", "nof_transparent"));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        // On a restore initDialog is skipped, leaving subclass fields unset; onActivityCreated
        // then dismisses the dialog.
        if (savedInstanceState == null) {
            initDialog(view);
        }
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        NofViewControl.getInstance().removeView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * 获得布局名称
     *
     * @return 布局资源名
     */
    protected abstract String getLayoutId();

    /**
     * 初始化Dialog界面
     *
     * @param viewbase
     */
    protected abstract void initDialog(View viewbase);

    @Override
    public void show(FragmentManager manager, String tag) {
        // The dialog is added in a transaction committed with state loss allowed, so calling show
        // after the activity has saved its state does not throw as a plain commit would.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
