package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

/**
 * Tells the player how long they have played (argument "content"); its button closes it.
 */
public class NofGameDurationDialog extends NofBaseDialogFragment {

    @Override
    protected String getLayoutId() {
        return "nof_dialog_message";
    }

    @Override
    protected void initDialog(View view) {
        NofCommonTitleBar titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        TextView tvMessage = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_message"));
        Button btnSure = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure"));
        titleBar.setTitle("健康游戏提示");
        tvMessage.setText(getArguments().getString("content"));
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
