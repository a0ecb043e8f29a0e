/*
 * Shows one gift pack's image, name, detail and code, with a button that copies the code to the
 * clipboard. initDialog reads the four values from the arguments and hands them to showGift, which
 * subclasses call with values of their own.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * One gift pack (arguments "img", "name", "detail", "code"); its button copies the code.
 */
public class NofGiftDetailDialog extends NofBaseDialogFragment {

    @Override
    protected String getLayoutId() {
        return "nof_dialog_gift_detail";
    }

    @Override
    protected void initDialog(View view) {
        showGift(view, getArguments().getString("img"), getArguments().getString("name"),
                getArguments().getString("detail"), getArguments().getString("code"));
    }

    /**
     * Subclasses pass null for parts they lack, as the login gift does for detail. code is final
     * because the copy listener reads it after this method returns.
     */
    protected void showGift(View view, String img, String name, String detail, final String code) {
        NofUtils.showImage(context, img, (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_gift")));
        ((TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_gift_name"))).setText(name);
        ((TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_gift_detail"))).setText(detail);
        ((TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_gift_code"))).setText(code);
        ((Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_copy_code"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the code and confirms with a toast; the dialog stays open.
                NofUtils.copy2clipboard(context, code);
                NofUtils.showToast(context, "礼包码已复制");
            }
        });
    }
}
