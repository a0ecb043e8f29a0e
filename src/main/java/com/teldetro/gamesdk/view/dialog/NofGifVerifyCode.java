/*
 * Shows a captcha picture from the server and passes the typed text to a listener carried in the
 * arguments. loadCode fills the picture when the dialog opens and on each tap. The sure button
 * checks the text, closes the dialog and then calls the listener.
 */
package com.teldetro.gamesdk.view.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

import java.io.Serializable;

/**
 * Image captcha: the server's picture of a code, which the user types in; the text goes to the
 * argument "listener". A tap on the picture asks for another.
 */
public class NofGifVerifyCode extends NofBaseDialogFragment {

    /**
     * Kept as a field because loadCode, called from initDialog and from the tap listener, draws
     * into it.
     */
    private ImageView ivCode;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_gif_verify";
    }

    @Override
    protected void initDialog(View view) {
        NofCommonTitleBar titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        ivCode = (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_verify_code"));
        final EditText etCode = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_verify_code"));
        Button btnSure = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure"));
        titleBar.setTitle("请输入图中验证码");
        loadCode();
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCode();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                // An empty or all-space entry only toasts, and the dialog stays open.
                if (TextUtils.isEmpty(code)) {
                    NofUtils.showToast(context, "请输入验证码");
                    return;
                }
                // Dismissal is asked for first, and the listener is called after it with the
                // trimmed code.
                dismissAllowingStateLoss();
                ((OnVerifyCodeCompletedListener) getArguments().getSerializable("listener")).onVerifyCodeCompleted(code);
            }
        });
    }

    private void loadCode() {
        // Both Glide caches are skipped so that each load fetches a new picture instead of reusing
        // one cached for the same URL.
        Glide.with(context).load(NofApi.getInstance().getVerifyCodeImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivCode);
    }

    /**
     * Extends Serializable so an implementation can travel in the arguments bundle and be read
     * back with getSerializable("listener").
     */
    public interface OnVerifyCodeCompletedListener extends Serializable {
        void onVerifyCodeCompleted(String code);
    }
}
