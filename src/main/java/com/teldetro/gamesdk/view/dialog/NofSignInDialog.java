package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

/**
 * Daily sign-in: its button signs in on the server and shows the answer.
 */
public class NofSignInDialog extends NofBaseDialogFragment {

    @Override
    protected String getLayoutId() {
        return "nof_dialog_message";
    }

    @Override
    protected void initDialog(View view) {
        NofCommonTitleBar titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        final TextView tvMessage = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_message"));
        final Button btnSignIn = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure"));
        titleBar.setTitle("每日签到");
        tvMessage.setText("每天签到领取奖励");
        btnSignIn.setText("签到");
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NofApi.getInstance().signIn(new NofHttpCallBack<NofBaseBean>() {
                    @Override
                    public void onSuccess(NofBaseBean result) {
                        super.onSuccess(result);
                        tvMessage.setText(result.getMsg());
                        if (result.getRet() == 1) {
                            btnSignIn.setText("已签到");
                            btnSignIn.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，签到异常，如有需要请联系客服。\n" + e.getMessage());
                    }
                });
            }
        });
    }
}
