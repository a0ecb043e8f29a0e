/*
 * Prompts the user to complete real-name verification before playing on. Its title, body and
 * button text are set in code, and the body comes from NofBaseInfo.configBean. Agreeing asks
 * NofViewControl to show the ID binding dialog, which hides this prompt after a successful bind.
 * Declining ends the whole process.
 */
package com.teldetro.gamesdk.view.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;

public class NofBindIDCardPromptDialog extends NofBaseDialogFragment implements View.OnClickListener {
    private TextView tvTitle; //标题
    private TextView tvPermissionContent; //内容
    private Button btnAgree; //申请
    private Button btnDisagree; //拒绝
    private View rootView;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_permission";
    }

    @Override
    protected void initDialog(View view) {
        rootView = view;
        tvTitle = view.findViewById(NofUtils.addRInfo(context, "id", "nof_permission_title"));
        tvPermissionContent = view.findViewById(NofUtils.addRInfo(context, "id", "nof_permission_content"));
        btnAgree = view.findViewById(NofUtils.addRInfo(context, "id", "nof_permission_agree"));
        btnDisagree = view.findViewById(NofUtils.addRInfo(context, "id", "nof_permission_disagree"));
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        // Must run after the views are found, because it writes to all four of them.
        viewAutoMatch();
        // The "cancel" argument defaults to true; when it is false the prompt cannot be closed by
        // the back key or an outside touch.
        boolean cancel = getArguments().getBoolean("cancel", true);
        this.setCancelable(cancel);
    }

    @Override
    public void onClick(View view) {
        if (view == btnAgree) {
            NofViewControl.getInstance().showBindIDCard(true);
        } else if (view == btnDisagree) {
            // System.exit ends the process at once, so no code after this runs.
            System.exit(0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void viewAutoMatch() {
        tvTitle.setText("溫馨提示");
        // Needs NofBaseInfo.configBean and its data to be loaded before this dialog is created.
        tvPermissionContent.setText(NofBaseInfo.configBean.getData().getCertification_prompt());
        tvPermissionContent.setTextSize(10);
        tvPermissionContent.setGravity(Gravity.LEFT);
        btnAgree.setText("立即实名");
        btnAgree.setTextColor(Color.parseColor("#FFFFFFFF"));
        btnAgree.setBackgroundColor(Color.parseColor("#FFF68121"));
        btnDisagree.setText("退出游戏");
    }
}
