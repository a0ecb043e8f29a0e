/*
 * Turns the message dialog into a sign-in button that calls the server and shows its answer in the
 * message text.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;

import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;

/**
 * Daily sign-in: its button signs in on the server and shows the answer.
 */
public class NofSignInDialog extends NofMessageDialog {

    @Override
    protected void initMessage() {
        titleBar.setTitle("每日签到");
        tvMessage.setText("每天签到领取奖励");
        btnSure.setText("签到");
        // Replaces the default close action, so the button no longer closes the dialog.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NofApi.getInstance().signIn(new NofHttpCallBack<NofBaseBean>() {
                    @Override
                    public void onSuccess(NofBaseBean result) {
                        super.onSuccess(result);
                        // The server's msg replaces the text whatever ret is.
                        tvMessage.setText(result.getMsg());
                        // Only ret 1 disables the button, so a failed sign-in can be tried again.
                        if (result.getRet() == 1) {
                            btnSure.setText("已签到");
                            btnSure.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        // A request failure leaves the text and button as they were and opens the
                        // error dialog.
                        NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，签到异常，如有需要请联系客服。\n" + e.getMessage());
                    }
                });
            }
        });
    }
}
