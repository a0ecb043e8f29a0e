/*
 * Shows the new account name and password after registration, then logs in with them when the
 * player taps or after a four-second countdown. The countdown rewrites the button label each
 * second and, at one tick, saves an image of the screen to the gallery. Every exit cancels the
 * timer, hides the dialog through NofViewControl and calls autoLogin with the account and password
 * from the arguments. The dialog isn't cancelable, so back and outside touches don't close it.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.NofLoginControl;
import com.teldetro.gamesdk.utils.Falcon;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;

import java.io.IOException;

public class NofRegSuccessDialog extends NofBaseDialogFragment implements View.OnClickListener {

    @Override
    protected String getLayoutId() {
        // changeSDK picks the alternate layout, and getDialogHeight makes the same choice, so the
        // two must stay in step.
        return NofSDK.getInstance().changeSDK() ? "nof_dialog_reg_success_2" : "nof_dialog_reg_success";
    }

    private CountDownTimer downTimer;

    private TextView tvAccount;
    private TextView tvPassword;
    private TextView tvBindPhone;

    private Button btnInGame;

    @Override
    protected void initDialog(View view) {
        getDialog().setCancelable(false);
        tvAccount = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_account"));
        tvPassword = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_password"));
        tvBindPhone = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_bind_phone"));

        btnInGame = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_in_game"));

        NofLogUtils.i("account:" + getArguments().getString("account"));

        tvAccount.setText(getArguments().getString("account"));
        tvPassword.setText(getArguments().getString("password"));

        tvBindPhone.setOnClickListener(this);
        btnInGame.setOnClickListener(this);

        // The timer ticks every 1000 ms over 4000 ms, then calls onFinish.
        downTimer = new CountDownTimer(4 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks land slightly under whole seconds, so at 2995 ms left, time is 2 - 1 = 1,
                // the label shows 2 and the screenshot is taken.
                int time = (int) ((millisUntilFinished / 1000) - 1);
                NofLogUtils.i("long:" + millisUntilFinished + ",time:" + time);
                btnInGame.setText(String.format(context.getResources().getString(NofUtils.addRInfo(context, "string", "nof_in_game")), time + 1));
                // This runs on the tick with 2000 to 2999 ms left, before login. Either failure
                // only shows a toast, and the countdown goes on.
                if (time == 1) {
                    try {
                        NofUtils.copytocustompicturelib((Activity) context);
                        NofUtils.showToast(context, "账号密码已经截图保存到手机相册");
                    } catch (IOException e) {
                        e.printStackTrace();
                        NofUtils.showToast(context, "账号密码截图保存失败！");
                    } catch (Falcon.UnableToTakeScreenshotException e) {
                        NofUtils.showToast(context, "账号密码截图保存失败！");
                    }
                }
            }

            @Override
            public void onFinish() {
                // Without a tap, the timer's end takes the same exit as a click.
                inGame();
            }
        };
        downTimer.start();
    }

    private void inGame() {
        downTimeCancel();
        NofViewControl.getInstance().hide(NofRegSuccessDialog.class);
        NofLoginControl.getInstance().autoLogin(getArguments().getString("account"), getArguments().getString("password"));
    }

    private void downTimeCancel() {
        // Setting the field to null after cancel makes later calls from inGame, onClick and
        // onDismiss do nothing.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    @Override
    public int getDialogHeight() {
        // changeSDK fixes the height at 228 dp. Otherwise EXTRA_RES chooses EXTRA_HEIGHT in dp,
        // and 288 dp is used if EXTRA_RES is false.
        return NofSDK.getInstance().changeSDK() ? NofUtils.dp2px(228) :
                NofSDK.getInstance().getSDKParams().getBoolean("EXTRA_RES") ? NofUtils.dp2px(NofSDK.getInstance().getSDKParams().getInt("EXTRA_HEIGHT")) : NofUtils.dp2px(288);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The timer is cancelled before dismissal, so onFinish can't start a second autoLogin
        // after the dialog has closed.
        downTimeCancel();
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        // Every click hides the dialog and logs in first. The bind-phone branch then opens its
        // view, while the in-game branch only writes a log line.
        downTimeCancel();
        NofViewControl.getInstance().hide(NofRegSuccessDialog.class);
        NofLoginControl.getInstance().autoLogin(getArguments().getString("account"), getArguments().getString("password"));
        if (view == tvBindPhone) {
            NofLogUtils.i("to bind phone view");
            NofViewControl.getInstance().showBindPhoneView(true);
        } else if (view == btnInGame) {
            NofLogUtils.i("in game");
        }
    }
}
