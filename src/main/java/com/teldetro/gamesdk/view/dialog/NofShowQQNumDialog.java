package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

/**
 * Shows a QQ number (argument "qq") that its button copies.
 */
public class NofShowQQNumDialog extends NofBaseDialogFragment {

    @Override
    protected String getLayoutId() {
        return "nof_dialog_message";
    }

    @Override
    protected void initDialog(View view) {
        NofCommonTitleBar titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        TextView tvMessage = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_message"));
        Button btnCopy = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure"));
        final String qq = getArguments().getString("qq");
        titleBar.setTitle("客服QQ");
        tvMessage.setText("QQ：" + qq);
        btnCopy.setText("复制QQ号");
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NofUtils.copy2clipboard(context, qq);
                NofUtils.showToast(context, "QQ号已复制");
            }
        });
    }
}
