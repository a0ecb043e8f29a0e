package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

/**
 * Tells the user what went wrong (argument "errorinfo"); its button closes it.
 */
public class NofErrorInfoDialog extends NofBaseDialogFragment {

    @Override
    protected String getLayoutId() {
        return "nof_dialog_message";
    }

    @Override
    protected void initDialog(View view) {
        NofCommonTitleBar titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        TextView tvMessage = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_message"));
        Button btnSure = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure"));
        titleBar.setTitle("提示");
        tvMessage.setText(getArguments().getString("errorinfo"));
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
