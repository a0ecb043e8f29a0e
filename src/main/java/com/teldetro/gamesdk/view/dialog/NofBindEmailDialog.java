/*
 * Lets the player bind an email address. A code request needs a non-empty address matching the
 * email pattern and calls NofApi.getEmailCode; on success, a 60-second countdown keeps the code
 * button disabled. Binding also needs a code and calls NofApi.bindEmail; a ret of 1 notifies
 * NofUserInfoManager, which relabels an open account dialog, then stops the countdown and closes
 * this dialog. Each request disables its button and shows a shared progress dialog from onStart
 * until a success or failure callback. When NOF_SHOW_PERMISSION_DIALOG is set, a notice popup is
 * drawn over the email field after the first layout and removed on dismiss.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPluginFactory;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofUserInfoManager;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

/**
 * 简述:绑定邮箱对话框
 */
public class NofBindEmailDialog extends NofBaseDialogFragment implements View.OnClickListener {

    private EditText etEmail;
    private EditText etCode;
    private Button btnGetCode;
    private Button btnBindPhone;
    /**
     * Null until the first successful code request, and set back to null by downTimeCancel.
     */
    private CountDownTimer mCountDownTimer;
    private View rootView;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_bind_email";
    }

    @Override
    protected void initDialog(View view) {
        rootView = view;
        etEmail = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_email"));
        etCode = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_code"));
        btnGetCode = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_common_get_code"));
        btnBindPhone = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_bind_phone_bind"));
        btnBindPhone.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        // Posted so it runs after layout, when rootView and etEmail have the real widths and
        // heights used to size and place the popup.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                addPermissionNoticeView();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Both fields are read and trimmed on every click, though the code-button branch uses only
        // the email.
        final String email = etEmail.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        if (v == btnBindPhone) {
            DataApi.getInstance().uploadUserAction("255", null);
            if (TextUtils.isEmpty(email)) {
                NofUtils.showToast(context, "请输入邮箱账号");
            } else if (TextUtils.isEmpty(code)) {
                NofUtils.showToast(context, "请输入验证码");
            } else if (!email.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
                NofUtils.showToast(context, "邮箱账号格式不对");
            } else {
                NofApi.getInstance().bindEmail(email, code, new NofHttpCallBack<NofBaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The button stays disabled during the request, so a second bind cannot
                        // start until a callback re-enables it.
                        btnBindPhone.setEnabled(false);
                        NofProgressDialogUtils.getInstance().showProgressDialog(context, "正在绑定邮箱...");
                    }

                    @Override
                    public void onSuccess(NofBaseBean nofBaseBean) {
                        super.onSuccess(nofBaseBean);
                        btnBindPhone.setEnabled(true);
                        NofProgressDialogUtils.getInstance().hideProgressDialog();
                        NofUtils.showToast(context, nofBaseBean.getMsg());
                        // ret 1 means success; any other ret has already been shown as a toast, is
                        // only logged, and leaves the dialog open for another try.
                        if (nofBaseBean.getRet() == 1) {
                            // 4: email bound
                            NofUserInfoManager.getInstance().onUserInfoChanged(NofUserInfoManager.EMAIL_BOUND);
                            // downTimeCancel checks for null, so the second call from onDismiss
                            // after this one does nothing.
                            downTimeCancel();
                            dismissAllowingStateLoss();
                        } else {
                            NofLogUtils.e("bind email error,code:" + nofBaseBean.getError() + ",msg:" + nofBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        btnBindPhone.setEnabled(true);
                        NofProgressDialogUtils.getInstance().hideProgressDialog();
                        // Request exceptions go to a separate error view with the exception
                        // message appended, instead of a toast.
                        NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，邮箱绑定异常，如有需要请联系客服。\n" + e.getMessage());
                    }
                });
            }
        } else if (v == btnGetCode) {
            DataApi.getInstance().uploadUserAction("253", null);
            if (TextUtils.isEmpty(email)) {
                NofUtils.showToast(context, "请输入邮箱账号");
            } else if (!email.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
                NofUtils.showToast(context, "邮箱账号格式不对");
            } else {
                NofApi.getInstance().getEmailCode(email, new NofHttpCallBack<NofBaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        btnGetCode.setEnabled(false);
                        NofProgressDialogUtils.getInstance().showProgressDialog(context, "获取验证码...");
                    }

                    @Override
                    public void onSuccess(NofBaseBean nofBaseBean) {
                        super.onSuccess(nofBaseBean);
                        btnGetCode.setEnabled(true);
                        NofProgressDialogUtils.getInstance().hideProgressDialog();
                        NofUtils.showToast(context, nofBaseBean.getMsg());
                        if (nofBaseBean.getRet() == 1) {
                            // The countdown starts only when the server returns ret 1; otherwise
                            // the button is already re-enabled above.
                            downTime();
                        } else {
                            NofLogUtils.e("get email code error,code:" + nofBaseBean.getError() + ",msg:" + nofBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        btnGetCode.setEnabled(true);
                        NofProgressDialogUtils.getInstance().hideProgressDialog();
                        NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，邮箱验证码获取异常，如有需要请联系客服。\n" + e.getMessage());
                    }
                });
            }
        }
    }

    private PopupWindow popupWindowNotice;

    private void addPermissionNoticeView() {
        // The flag is read from the activity's SDK params on each call, both here and in
        // dismissPermissionNoticeView.
        if (NofPluginFactory.getInstance().getSDKParams(NofBaseInfo.getActivity()).getBoolean("NOF_SHOW_PERMISSION_DIALOG")) {
            NofLogUtils.e("addPermissionNoticeView");
            TextView tv = new TextView(context);
            tv.setText("绑定邮箱可快速找回密码，为保障账号安全，当绑定邮箱后，将收集您的邮箱！");
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(8f);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(Color.DKGRAY);
            // The margin is half the width gap between root and field; for example a 600 px root
            // and a 500 px field give 50, so shifting left by it lines up the root-wide popup's
            // left edge with the root's.
            int height = (NofUtils.sp2px(6) * 2);
            int margin = (rootView.getWidth() - etEmail.getWidth()) / 2;
            popupWindowNotice = new PopupWindow(tv, rootView.getWidth(), height);
            // Drop-down puts the popup below the field, and the offset lifts it by field height
            // plus three quarters of its own; with a 100 px field and a 40 px popup it moves up
            // 130 px, so its bottom 10 px overlap the field's top edge.
            popupWindowNotice.showAsDropDown(etEmail, -margin, -(etEmail.getHeight() + height - height / 4));
        }
    }

    private void dismissPermissionNoticeView() {
        if (NofPluginFactory.getInstance().getSDKParams(NofBaseInfo.getActivity()).getBoolean("NOF_SHOW_PERMISSION_DIALOG")) {
            if (popupWindowNotice != null && popupWindowNotice.isShowing()) {
                popupWindowNotice.dismiss();
            }
        }

    }


    public void downTime() {
        // Runs 60 s with 1 s ticks, and the label shows whole seconds left by integer division;
        // for example 59500 ms shows 59.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setEnabled(false);
                btnGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Resets the button only when a timer exists, so a call before any code request or a repeated
     * call changes nothing.
     */
    public void downTimeCancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stopping the timer here keeps its ticks from updating the button after the dialog
        // closes; the notice popup is removed as well.
        downTimeCancel();
        dismissPermissionNoticeView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Code 251 is reported on every call, after the base class commits the add transaction.
        DataApi.getInstance().uploadUserAction("251", null);
    }
}
