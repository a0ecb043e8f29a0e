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
        ImageView ivGift = (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_gift"));
        TextView tvName = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_gift_name"));
        TextView tvDetail = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_gift_detail"));
        TextView tvCode = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_gift_code"));
        Button btnCopy = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_copy_code"));
        final String code = getArguments().getString("code");
        NofUtils.showImage(context, getArguments().getString("img"), ivGift);
        tvName.setText(getArguments().getString("name"));
        tvDetail.setText(getArguments().getString("detail"));
        tvCode.setText(code);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NofUtils.copy2clipboard(context, code);
                NofUtils.showToast(context, "礼包码已复制");
            }
        });
    }
}
