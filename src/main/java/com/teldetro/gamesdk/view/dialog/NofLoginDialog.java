/*
 * A login dialog with three modes, indexed 0 for phone and SMS code, 1 for account and password,
 * and 2 for registration with a server-generated account. The radio group's checked id is turned
 * into that index through the parallel lists loginTypeIds and loginTypeBtns, and showView then
 * reshapes the form and stores the index in currentLoginType. The login handler, the
 * refresh/dropdown icon and the random-account callback all branch on currentLoginType. A login
 * click first validates the fields, then calls appControl, may show a verification dialog, and
 * finally hands the credentials to NofLoginControl for the current mode. The dialog registers as a
 * user-info listener in initDialog and unregisters in onDismiss; a change event with code 3
 * switches it to account mode.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPluginFactory;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.plugin.NofAnalytics;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofLoginControl;
import com.teldetro.gamesdk.connect.NofUserInfoChangeListener;
import com.teldetro.gamesdk.connect.NofUserInfoManager;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofAppControlBean;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.net.model.NofLoginInfoBean;
import com.teldetro.gamesdk.net.model.NofRandomAccountBean;
import com.teldetro.gamesdk.normal.NofNormal;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofLoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.verify.NofVerificationDialog;
import com.teldetro.gamesdk.view.verify.OnVerifyListener;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 登录页
 */

public class NofLoginDialog extends NofBaseDialogFragment implements NofUserInfoChangeListener {

    // 当前登录方式（0 手机、1 账户、2 注册）
    private int currentLoginType = -1;
    // 登录方式对应的控件id（手机、账户、注册）
    private List<Integer> loginTypeIds = new ArrayList<>();
    // 登录方式控件（手机、账户、注册）
    private List<RadioButton> loginTypeBtns = new ArrayList<>();
    private NofCommonTitleBar titleBar;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnGetCode;
    private TextView tvUserAgreement;
    private TextView tvPrivacyAgreement;
    private Button btnLoginPhone;
    private ImageView ivRefresh;
    private CheckBox cbLookPass;
    private LinearLayout llCode;
    private LinearLayout llUserAgreement;
    private LinearLayout llLoginActions;
    private LinearLayout llLoginOtherWay;
    private LinearLayout llLoginAccount;
    private CheckBox cbUserAgreement;
    private CheckBox cbSavePass;
    private CheckBox cbAutoLogin;
    private TextView tvForgetPass;
    private RadioGroup rgLoginType;
    private RadioButton rbLoginPhone;
    private RadioButton rbLoginAccount;
    private RadioButton rbLoginRegister;
    private ImageView ivDelAccount;
    private ImageView ivDelPassword;
    private CountDownTimer mCountDownTimer;// 定时器
    private NofVerificationDialog verificationDialog;
    // 登录页显示的历史登录信息
    private List<NofLoginInfoBean> loginInfoList;
    /**
     * Built lazily by showHistoryOrRefreshAccount. dismissPop nulls it, so the next open rebuilds
     * it with the current anchor size.
     */
    private PopupWindow popHistoryAccount;
    /**
     * Only created when the NOF_SHOW_PERMISSION_DIALOG SDK parameter is true; otherwise it stays
     * null.
     */
    private PopupWindow popupWindowPhoneNotice;
    /**
     * Session id returned by a successful code request and passed to loginPhone. It stays null
     * until a request succeeds while this dialog is open.
     */
    private String phpSessionId;
    /**
     * Compared with the typed account in loginRegister, so NofLoginControl can tell whether the
     * generated name was kept unchanged.
     */
    private String randomAccount;// 随机账号


    @Override
    protected String getLayoutId() {
        return "nof_dialog_login";
    }


    /**
     * Wrapping content lets the dialog grow and shrink as showView shows or hides the code row,
     * agreement row and action row.
     */
    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    @Override
    protected void initDialog(View view) {
        // Every view id is looked up by resource type and name through NofUtils.addRInfo, not
        // through compiled R fields; the same pattern is used for layouts, drawables and strings
        // below.
        titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nog_login_titlebar"));
        etAccount = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_account"));
        etPassword = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_password"));
        btnGetCode = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_get_code"));
        tvUserAgreement = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_user_agreement"));
        tvPrivacyAgreement = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_privacy_agreement"));
        btnLoginPhone = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_login_phone"));
        ivRefresh = (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_action1"));
        cbLookPass = (CheckBox) view.findViewById(NofUtils.addRInfo(context, "id", "nof_cb_action2"));
        llCode = (LinearLayout) view.findViewById(NofUtils.addRInfo(context, "id", "nof_ll_code"));
        llUserAgreement = (LinearLayout) view.findViewById(NofUtils.addRInfo(context, "id", "nof_ll_user_agreement"));
        llLoginActions = (LinearLayout) view.findViewById(NofUtils.addRInfo(context, "id", "nof_ll_login_actions"));
        llLoginOtherWay = (LinearLayout) view.findViewById(NofUtils.addRInfo(context, "id", "nof_ll_login_other_way"));
        llLoginAccount = (LinearLayout) view.findViewById(NofUtils.addRInfo(context, "id", "nof_ll_account"));
        cbUserAgreement = (CheckBox) view.findViewById(NofUtils.addRInfo(context, "id", "nof_cb_user_agreement"));
        cbSavePass = (CheckBox) view.findViewById(NofUtils.addRInfo(context, "id", "nof_cb_save_pass"));
        cbAutoLogin = (CheckBox) view.findViewById(NofUtils.addRInfo(context, "id", "nof_cb_auto_login"));
        tvForgetPass = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_forget_pass"));
        rgLoginType = (RadioGroup) view.findViewById(NofUtils.addRInfo(context, "id", "nof_rg_login_type"));
        rbLoginPhone = (RadioButton) view.findViewById(NofUtils.addRInfo(context, "id", "nof_rb_login_phone"));
        rbLoginAccount = (RadioButton) view.findViewById(NofUtils.addRInfo(context, "id", "nof_rb_login_account"));
        rbLoginRegister = (RadioButton) view.findViewById(NofUtils.addRInfo(context, "id", "nof_rb_login_register"));
        ivDelAccount = (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_del_account"));
        ivDelPassword = (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_del_password"));

        // The close button reports action code 40 before navigating back, matching the report sent
        // on a back-key release further down.
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataApi.getInstance().uploadUserAction("40",null);
                NofViewControl.getInstance().back();
            }
        });

        // Only the password field's input type changes. Phone mode sets its own numeric type in
        // showView, and register mode unchecks this box each time it is shown.
        cbLookPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Auto-login implies saving the password, so checking it forces save-password on.
        // Unchecking auto-login leaves save-password as it is.
        cbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                if (isSelected) {
                    cbSavePass.setChecked(true);
                }
            }
        });

        // This must be registered before the setChecked calls below. The initial checked state is
        // what fires showView; without it currentLoginType would stay -1 and login would do
        // nothing.
        rgLoginType.setOnCheckedChangeListener(onLoginTypeChangeListener);

        // One shared listener handles every clickable control and dispatches on view identity.
        btnLoginPhone.setOnClickListener(onBtnClickListener);
        btnGetCode.setOnClickListener(onBtnClickListener);
        ivRefresh.setOnClickListener(onBtnClickListener);
        tvUserAgreement.setOnClickListener(onBtnClickListener);
        tvPrivacyAgreement.setOnClickListener(onBtnClickListener);
        tvForgetPass.setOnClickListener(onBtnClickListener);
        ivDelAccount.setOnClickListener(onBtnClickListener);
        ivDelPassword.setOnClickListener(onBtnClickListener);

        // The order of ids and buttons must stay phone, account, register. indexOf on this list
        // yields the mode index that showView uses with loginTypeBtns.get(type) and with its
        // switch.
        loginTypeIds.add(NofUtils.addRInfo(context, "id", "nof_rb_login_phone"));
        loginTypeIds.add(NofUtils.addRInfo(context, "id", "nof_rb_login_account"));
        loginTypeIds.add(NofUtils.addRInfo(context, "id", "nof_rb_login_register"));

        loginTypeBtns.add(rbLoginPhone);
        loginTypeBtns.add(rbLoginAccount);
        loginTypeBtns.add(rbLoginRegister);

        // Both fields share one focus listener that shows each field's clear icon only while that
        // field has focus.
        etAccount.setOnFocusChangeListener(focusChangeListener);

        etPassword.setOnFocusChangeListener(focusChangeListener);

        // The stored history is reversed in place, and the dropdown adapter reads this same list.
        loginInfoList = NofLoginInfoUtils.getLoginInfoFormSDCard();
        Collections.reverse(loginInfoList);

        // An empty user name on the last saved login opens the register tab; otherwise the account
        // tab opens. Checking a button fires onLoginTypeChangeListener, which calls showView, and
        // showView(2) immediately requests a random account.
        if(TextUtils.isEmpty(NofLoginInfoUtils.getLastLoginInfo(context).getU())){
            // 默认展示注册页
            loginTypeBtns.get(2).setChecked(true);
        }else {
            // 默认展示账户登录页
            loginTypeBtns.get(1).setChecked(true);
        }

        // Paired with removeUserInfoChangeListener in onDismiss, so events stop once the dialog is
        // gone.
        NofUserInfoManager.getInstance().addUserInfoChangeListener(this);

        // 换肤
        if (NofSDK.getInstance().changeSDK()) {
            // Under the alternate skin the title bar, and with it the close button, is hidden, and
            // the three checkboxes use another selector drawable.
            titleBar.setVisibility(View.GONE);
            cbSavePass.setButtonDrawable(NofUtils.addRInfo(context, "drawable", "nof_selector_checkbox_2"));
            cbAutoLogin.setButtonDrawable(NofUtils.addRInfo(context, "drawable", "nof_selector_checkbox_2"));
            cbUserAgreement.setButtonDrawable(NofUtils.addRInfo(context, "drawable", "nof_selector_checkbox_2"));
        }

        // The extra login row appears only when the SDK flag is on and the channel id is exactly
        // "1".
        if(NofSDK.getInstance().showThirdLoginType()
                &&"1".equals(NofBaseInfo.channelId)){
            // 展示渠道专用登录方式
            llLoginOtherWay.setVisibility(View.VISIBLE);
        }else {
            // 不展示渠道专用登录方式
            llLoginOtherWay.setVisibility(View.GONE);
        }

        // The agreement box is pre-checked only when the config's hand_check_radio is "1". With no
        // config loaded, the box keeps its layout default.
        if(NofBaseInfo.configBean!=null
                &&NofBaseInfo.configBean.getData()!=null){
            if("1".equals(NofBaseInfo.configBean.getData().getHand_check_radio())){
                cbUserAgreement.setChecked(true);
            }else {
                cbUserAgreement.setChecked(false);
            }
        }
        // With NOF_TYPE metadata equal to 1 the dialog cannot be cancelled and has no close
        // button, so it can only be left through a login.
        if (NofUtils.getIntFromMateData(context, "NOF_TYPE") == 1) {
            setCancelable(false);
            // 隐藏关闭按钮
            titleBar.hideRightButton();
        }

        // 配置中设置隐藏注册入口
        if (NofBaseInfo.configBean != null && NofBaseInfo.configBean.getData() != null
                && NofBaseInfo.configBean.getData().getReg_main() == 1) {
            // This runs after the initial tab was chosen. If register was picked first,
            // showView(2) has already started a random-account request before this switch to
            // account mode; the callback's mode check keeps a late result out of the fields.
            rbLoginRegister.setVisibility(View.GONE);
            rbLoginAccount.setChecked(true);
        }
        // The back-key release is only reported. Returning false leaves normal key handling in
        // place, including dismissal when the dialog is cancelable.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP) {
                    DataApi.getInstance().uploadUserAction("40",null);
                }
                return false;
            }
        });
    }

    /**
     * The notice is a TextView popup as wide as the account row and 16sp tall in pixels. It is
     * anchored below the row, and the negative y offset lifts it by the row height plus its own
     * height, so it sits just above the row. For example, with a 120px row and a 40px notice, the
     * offset is -160 and the notice's top lands 40px above the row's top.
     */
    private void addPermissionNoticeView(){
        if(NofPluginFactory.getInstance().getSDKParams(NofBaseInfo.getActivity()).getBoolean("NOF_SHOW_PERMISSION_DIALOG")){
            NofLogUtils.e("addPermissionNoticeView");
            TextView tv=new TextView(context);
            tv.setText("使用手机登录时，为完成登录，将收集您的手机号码！");
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(10);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(Color.DKGRAY);
            int height=NofUtils.sp2px(16);
            popupWindowPhoneNotice = new PopupWindow(tv, llLoginAccount.getWidth(), height);
            popupWindowPhoneNotice.showAsDropDown(llLoginAccount,0,-(llLoginAccount.getHeight()+height));
        }
    }
    /**
     * Checks the same SDK parameter as addPermissionNoticeView, so the popup is only touched when
     * it could have been created.
     */
    private void dismissPermissionNoticeView(){
        if(NofPluginFactory.getInstance().getSDKParams(NofBaseInfo.getActivity()).getBoolean("NOF_SHOW_PERMISSION_DIALOG")){
            if(popupWindowPhoneNotice!=null&&popupWindowPhoneNotice.isShowing()){
                popupWindowPhoneNotice.dismiss();
            }
        }
    }

    /**
     * 获取随机账号
     */
    private void getRandomAccount() {
        // Requests a generated account and shows a progress dialog for the duration. Every outcome
        // (null result, server rejection, network failure) hides that dialog again.
        NofApi.getInstance().getRandomAccount(new NofHttpCallBack<NofRandomAccountBean>() {
            @Override
            public void onStart() {
                super.onStart();
                NofProgressDialogUtils.getInstance().showProgressDialog(context, "账号获取中...");
            }

            @Override
            public void onSuccess(NofRandomAccountBean result) {
                super.onSuccess(result);
                // Clearing focus hides both clear icons before the fields are overwritten.
                etAccount.clearFocus();
                etPassword.clearFocus();
                if (result == null) {
                    NofUtils.showToast(context, "账号获取失败！");
                    NofProgressDialogUtils.getInstance().hideProgressDialog();
                    return;
                }
                if (result.getRet() == 1) {
                    // The result is applied only if the dialog is still in register mode, because
                    // the user may have switched tabs while the request was in flight.
                    if (currentLoginType == 2) {
                        // Kept so loginRegister can compare it with whatever account the user
                        // finally submits.
                        randomAccount = result.getUname();
                        etAccount.setText(result.getUname());
                        etPassword.setText(result.getPwd());
                    }
                } else {
                    NofUtils.showToast(context, result.getMsg());
                }
                NofProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // On failure the fields are emptied, so a half-filled generated account is not
                // submitted, and the exception message is appended to the error text.
                NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，随机账号获取异常，如有需要请联系客服。\n" + e.getMessage());
                etAccount.setText("");
                etPassword.setText("");
                NofProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void getCheckCode(String input) {
        // The phone number is read again from the account field. input is the captcha text, or an
        // empty string when no captcha was required, and the global session id goes along with it.
        String phone = etAccount.getText().toString().trim();
        NofHttpParams params = new NofHttpParams();
        params.put("do", "getLoginPhoneCode");
        params.put("phone", phone);
        params.put("code", input);
        params.put("PHPSESSID", NofBaseInfo.sessionid);
        NofApi.getInstance().getCheckCode(params, new NofHttpCallBack<NofBaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
                NofProgressDialogUtils.getInstance().showProgressDialog(context, "获取验证码...");
            }

            @Override
            public void onSuccess(NofBaseBean messageBean) {
                super.onSuccess(messageBean);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                if (messageBean == null) {
                    NofLogUtils.i("get check code fail!");
                    NofUtils.showToast(context, "验证码获取失败!");
                } else {
                    if (messageBean.getRet() == 1) {
                        NofLogUtils.i("get check code success!");
                        NofUtils.showToast(context, messageBean.getMsg());
                        // The returned session id is required later by loginPhone. The 60-second
                        // countdown starts only after the server accepts the request.
                        phpSessionId = messageBean.getSessionid();
                        downTime();
                    } else {
                        NofLogUtils.i("get check code fail:" + messageBean.getRet() + "," + messageBean.getMsg());
                        NofUtils.showToast(context, messageBean.getMsg());
                        // A rejected request resets the button only if a countdown exists; with no
                        // timer running this does nothing.
                        downTimeCancel();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，验证码获取异常，如有需要请联系客服。\n" + e.getMessage());
            }
        });
    }

    /**
     * 登录操作
     */
    private void login() {
        // Each mode reports an action code, calls its login routine, then sends an analytics
        // event; phone and account modes share code 90. A mode of -1, meaning no tab has been
        // shown yet, falls to default and does nothing.
        switch (currentLoginType) {
            case 0:
                DataApi.getInstance().uploadUserAction("90",null);
                loginPhone();
                NofAnalytics.getInstance().onEvent(context,"jyw_click_login_code");
                break;
            case 1:
                DataApi.getInstance().uploadUserAction("90",null);
                loginAccount();
                NofAnalytics.getInstance().onEvent(context,"jyw_click_login_account");
                break;
            case 2:
                DataApi.getInstance().uploadUserAction("60",null);
                loginRegister();
                NofAnalytics.getInstance().onEvent(context,"jyw_click_login_register_account");
                break;
            default:
                break;
        }
    }

    /**
     * 登录注册
     */
    private void loginRegister() {
        // checkBeforeLogin returns true when the input is invalid, so the negation means the input
        // is valid. The third argument is true only when the submitted name still equals the last
        // generated randomAccount.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (!checkBeforeLogin(account, password)) {
            if(!cbUserAgreement.isChecked()){
                NofUtils.showToast(context, "请阅读并同意用户协议");
            }else {
                NofLoginControl.getInstance().loginRegister(account, password, account.equals(randomAccount));
            }
        }
    }

    /**
     * 帐号登录
     */
    private void loginAccount() {
        // The account login passes the current save-password and auto-login checkbox states along
        // with the credentials. No agreement check is made in this mode.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (!checkBeforeLogin(account, password)) {
            NofLoginControl.getInstance().loginAccount(account, password, cbSavePass.isChecked(), cbAutoLogin.isChecked());
        }
    }

    /**
     * Returns true when the input must be rejected and shows a toast explaining why. Empty fields
     * are tested first, then an account shorter than 4 characters, then a password shorter than 6.
     * For example, "abc" with "123456" returns true with the account message. Only minimum lengths
     * are enforced here.
     */
    private boolean checkBeforeLogin(String account, String password) {
        boolean login = false;
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            NofUtils.showToast(context, "账号或密码不能为空");
            login = true;
        } else {
            // 校验账号长度
            if (account.length() < 4) {
                NofUtils.showToast(context, "账号应为4\u201320个数字，字母或下划线");
                login = true;
            } else if (password.length() < 6) {
                // 校验密码长度
                NofUtils.showToast(context, "密码应至少为6个字符，区分大小写");
                login = true;
            }
        }
        return login;
    }

    /**
     * 手机登录
     */
    private void loginPhone() {
        // The checks run in order: empty phone, length other than exactly 11, empty code,
        // unchecked agreement. Only the first failing check shows a toast. phpSessionId is passed
        // as it stands, so it is null if no code was obtained in this dialog.
        String phone = etAccount.getText().toString().trim();
        String verifyCode = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            NofUtils.showToast(context, "请输入手机号码");
        } else if (phone.length() != 11) {
            NofUtils.showToast(context, "手机号格式不正确");
        } else if (TextUtils.isEmpty(verifyCode)) {
            NofUtils.showToast(context, "请输入验证码");
        } else if (!cbUserAgreement.isChecked()) {
            NofUtils.showToast(context, "请阅读并同意用户协议");
        } else {
            NofLoginControl.getInstance().loginPhone(phone, verifyCode, phpSessionId);
        }
    }

    /**
     * The verification dialog is created once and then reused. The listener given on the first
     * call stays attached, and listeners passed on later calls are not installed.
     */
    public void showVerifyView(OnVerifyListener verifyListener) {
        if (verificationDialog == null) {
            verificationDialog = new NofVerificationDialog(context, 1, verifyListener);
        }
        verificationDialog.show();
    }

    /**
     * 展示历史账号或随机账号
     */
    private void showHistoryOrRefreshAccount() {
        // In account mode the icon toggles the history dropdown, and the arrow is rotated to -180
        // while it is open and back to 0 when it closes. In register mode the icon fetches a new
        // random account instead.
        if (currentLoginType == 1) {
            if (popHistoryAccount == null) {
                View view = LayoutInflater.from(context).inflate(NofUtils.addRInfo(context, "layout", "nof_pop_history_account"), null);
                ListView historyAccountListView = (ListView) view.findViewById(NofUtils.addRInfo(context, "id", "listView"));
                historyAccountListView.setBackgroundResource(NofUtils.addRInfo(context, "drawable", "nof_shape_gray_line_white_solid"));
                historyAccountListView.setDivider(context.getResources().getDrawable(NofUtils.addRInfo(context, "color", "nof_divider_color")));
                historyAccountListView.setDividerHeight(1);
                historyAccountListView.setAdapter(new LoginHistoryAdapter());
                if (loginInfoList.size() < 2) {
                    // The popup is one row tall for fewer than two entries and two rows tall
                    // otherwise. For example, with three saved accounts and a 100px row it is
                    // 200px, and the list scrolls.
                    popHistoryAccount = new PopupWindow(view, llLoginAccount.getWidth(), llLoginAccount.getHeight());
                } else {
                    popHistoryAccount = new PopupWindow(view, llLoginAccount.getWidth(), llLoginAccount.getHeight() * 2);
                }
                rotateView(ivRefresh, 0, -180);
                popHistoryAccount.showAsDropDown(llLoginAccount);
            } else {
                // The height is recomputed on reopen because deletions in the adapter may have
                // shrunk the list since the popup was built.
                if (loginInfoList.size() < 2) {
                    popHistoryAccount.setHeight(llLoginAccount.getHeight());
                } else {
                    popHistoryAccount.setHeight(llLoginAccount.getHeight() * 2);
                }
                if (popHistoryAccount.isShowing()) {
                    rotateView(ivRefresh, -180, 0);
                    popHistoryAccount.dismiss();
                } else {
                    rotateView(ivRefresh, 0, -180);
                    popHistoryAccount.showAsDropDown(llLoginAccount);
                }
            }
        } else if (currentLoginType == 2) {
            DataApi.getInstance().uploadUserAction("50",null);
            // The refresh spin turns 360 degrees without fill-after, so the icon returns to its
            // resting angle when the animation ends.
            rotateView(ivRefresh, 0, -360, false);
            getRandomAccount();
        }
    }

    /**
     * The adapter reads loginInfoList directly, so removals made here show up immediately after
     * notifyDataSetChanged.
     */
    public class LoginHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return loginInfoList == null ? 0 : loginInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return loginInfoList == null ? null : loginInfoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(NofUtils.addRInfo(context, "layout", "nof_item_history_account"), null);
                holder.tvAccount = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_history_account"));
                holder.ivDel = (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_history_del"));
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Accounts whose names start with "yyb" cannot be deleted. INVISIBLE rather than GONE
            // keeps every row's layout aligned.
            if (loginInfoList.get(i).getU().startsWith("yyb")) {
                holder.ivDel.setVisibility(View.INVISIBLE);
            } else {
                holder.ivDel.setVisibility(View.VISIBLE);
            }
            holder.tvAccount.setText(loginInfoList.get(i).getU());
            // Deleting an account clears the input fields if they hold it, then removes it from
            // storage and from the list. i is the position captured at bind time, and
            // notifyDataSetChanged rebinds the remaining rows with fresh positions.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (etAccount.getText().toString().trim().equals(loginInfoList.get(i).getU())) {
                        etAccount.setText("");
                        etPassword.setText("");
                    }
                    NofLoginInfoUtils.delAccountFormSDCard(loginInfoList.get(i).getU());
                    loginInfoList.remove(i);
                    notifyDataSetChanged();
                }
            });
            // Tapping a row fills both fields from that entry, closes the popup and rotates the
            // arrow back to its closed angle.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etAccount.setText(loginInfoList.get(i).getU());
                    etPassword.setText(loginInfoList.get(i).getP());
                    notifyDataSetChanged();
                    popHistoryAccount.dismiss();
                    rotateView(ivRefresh, -180, 0);
                }
            });
            return view;
        }

        class Holder {
            TextView tvAccount;
            ImageView ivDel;
        }

    }

    /**
     * The view rotates about its own centre over 300ms with a linear interpolator. fillAfter is an
     * optional varargs flag: when omitted it defaults to true, so the dropdown arrow stays at its
     * end angle.
     */
    private void rotateView(View view, float fromDegree, float toDegree, boolean... fillAfter) {
        Animation rotateAnimation = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        if (fillAfter.length == 0) {
            rotateAnimation.setFillAfter(true);
        } else {
            rotateAnimation.setFillAfter(fillAfter[0]);
        }
        rotateAnimation.setDuration(300);//设置动画持续时间
        rotateAnimation.setRepeatCount(0);//设置重复次数
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }

    /**
     * 展示对应的登录方式
     */
    private void showView(int type) {
        // Checking a button that is already checked does not fire the RadioGroup listener again.
        // That is why showView can call setChecked without recursing when it is invoked directly,
        // for example from onUserInfoChanged.
        etAccount.clearFocus();
        etPassword.clearFocus();
        NofLogUtils.i("sdk login type：" + type);
        currentLoginType = type;
        loginTypeBtns.get(type).setChecked(true);
        switch (type) {
            case 0:
                // Phone mode shows the permission notice and the code row, hides the refresh icon
                // and password toggle, switches both fields to numeric input and clears them.
                addPermissionNoticeView();
                DataApi.getInstance().uploadUserAction("70",null);
                llCode.setVisibility(View.VISIBLE);
                ivRefresh.setAnimation(null);
                ivRefresh.setVisibility(View.GONE);
                cbLookPass.setVisibility(View.GONE);
                llUserAgreement.setVisibility(View.VISIBLE);
                llLoginActions.setVisibility(View.GONE);
                etAccount.setHint(NofUtils.addRInfo(context, "string", "nof_input_phone"));
                etPassword.setHint(NofUtils.addRInfo(context, "string", "nof_input_checkcode"));
                etAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_NUMBER);
                btnLoginPhone.setText("立即登录");
                etAccount.setText("");
                etPassword.setText("");
                etAccount.setCompoundDrawablesWithIntrinsicBounds(NofUtils.addRInfo(context, "drawable", "nof_icon_phone"),0, 0, 0);
                etPassword.setCompoundDrawablesWithIntrinsicBounds(NofUtils.addRInfo(context, "drawable", "nof_icon_code"),0, 0, 0);
                etPassword.setHint(NofUtils.addRInfo(context, "string", "nof_input_checkcode"));
                break;
            case 1:
                // Account mode fills in the last saved login. Its key listener restricts the
                // account field to the listed letters, digits, '-' and '_', replacing any numeric
                // input type left over from phone mode.
                dismissPermissionNoticeView();
                DataApi.getInstance().uploadUserAction("100",null);
                llCode.setVisibility(View.GONE);
                ivRefresh.setAnimation(null);
                ivRefresh.setVisibility(View.VISIBLE);
                cbLookPass.setVisibility(View.GONE);
                llUserAgreement.setVisibility(View.GONE);
                llLoginActions.setVisibility(View.VISIBLE);
                etAccount.setHint(NofUtils.addRInfo(context, "string", "nof_input_account"));
                etPassword.setHint(NofUtils.addRInfo(context, "string", "nof_input_password"));
                ivRefresh.setImageDrawable(context.getResources().getDrawable(NofUtils.addRInfo(context, "drawable", "nof_btn_down")));
                etAccount.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ-_"));
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                btnLoginPhone.setText("立即登录");
                etAccount.setText(NofLoginInfoUtils.getLastLoginInfo(context).getU());
                etPassword.setText(NofLoginInfoUtils.getLastLoginInfo(context).getP());
                etAccount.setCompoundDrawablesWithIntrinsicBounds(NofUtils.addRInfo(context, "drawable", "nof_icon_account_grey"),0, 0, 0);
                etPassword.setCompoundDrawablesWithIntrinsicBounds(NofUtils.addRInfo(context, "drawable", "nof_icon_pass"),0, 0, 0);
                break;
            case 2:
                // Register mode requests a random account straight away. Its account key listener
                // leaves out '-' and '_', and unchecking the password toggle makes the toggle's
                // listener switch the password back to hidden.
                dismissPermissionNoticeView();
                DataApi.getInstance().uploadUserAction("20",null);
                getRandomAccount();
                llCode.setVisibility(View.GONE);
                ivRefresh.setAnimation(null);
                ivRefresh.setVisibility(View.VISIBLE);
                cbLookPass.setVisibility(View.VISIBLE);
                llUserAgreement.setVisibility(View.VISIBLE);
                llLoginActions.setVisibility(View.GONE);
                cbLookPass.setChecked(false);
                etAccount.setHint(NofUtils.addRInfo(context, "string", "nof_input_account"));
                etPassword.setHint(NofUtils.addRInfo(context, "string", "nof_input_password"));
                ivRefresh.setImageDrawable(context.getResources().getDrawable(NofUtils.addRInfo(context, "drawable", "nof_btn_refresh")));
                etAccount.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ"));
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                btnLoginPhone.setText("立即登录");
                etAccount.setCompoundDrawablesWithIntrinsicBounds(NofUtils.addRInfo(context, "drawable", "nof_icon_account_grey"),0, 0, 0);
                etPassword.setCompoundDrawablesWithIntrinsicBounds(NofUtils.addRInfo(context, "drawable", "nof_icon_pass"),0, 0, 0);
                break;
            default:
                break;
        }
        // This runs after the switch, so it overrides the VISIBLE set by phone and register mode.
        // INVISIBLE keeps the row's space while hiding it.
        if(NofPluginFactory.getInstance().getSDKParams(NofBaseInfo.getActivity()).getBoolean("NOF_SHOW_PERMISSION_DIALOG")){
            llUserAgreement.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any open history dropdown is closed before switching, because it is anchored to the account
     * row whose meaning changes with the mode.
     */
    private RadioGroup.OnCheckedChangeListener onLoginTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            dismissPop();
            showView(loginTypeIds.indexOf(i));
        }
    };

    /**
     * The clear icons depend entirely on focus. That is why many paths call clearFocus to hide
     * them before changing the fields.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (view == etAccount) {
                ivDelAccount.setVisibility(b ? View.VISIBLE : View.GONE);
            }
            if (view == etPassword) {
                ivDelPassword.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        }
    };

    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Focus is cleared first, so the clear icons are hidden whatever control was tapped.
            etAccount.clearFocus();
            etPassword.clearFocus();
            // Getting a code reports action 80, checks that the phone number is non-empty and
            // exactly 11 characters, then either asks for a captcha before the request or sends it
            // with an empty captcha.
            if (view == btnGetCode) {
                DataApi.getInstance().uploadUserAction("80",null);
                String phone = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    NofUtils.showToast(context, "请输入手机号码");
                    return;
                } else if (phone.length() != 11) {
                    NofUtils.showToast(context, "手机号格式不正确");
                    return;
                } else{

                    if(NofNormal.getInstance().shouldCheckCode()){
                        NofViewControl.getInstance().showGifVerifyView(new NofGifVerifyCode.OnVerifyCodeCompletedListener() {
                            @Override
                            public void onVerifyCodeCompleted(String input) {
                                NofLogUtils.i("user input code:"+input);
                                getCheckCode(input);
                            }
                        });
                    }else {
                        getCheckCode("");
                    }

                }
            } else if (view == btnLoginPhone) {
                // Phone mode only checks the number here; the code and the agreement are checked
                // later in loginPhone. Account and register modes return early when
                // checkBeforeLogin reports invalid input.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (!(currentLoginType == 1 || currentLoginType == 2)) {
                    if (TextUtils.isEmpty(account)) {
                        NofUtils.showToast(context, "请输入手机号码");
                        return;
                    } else if (account.length() != 11) {
                        NofUtils.showToast(context, "手机号格式不正确");
                        return;
                    }
                }else if(NofLoginDialog.this.checkBeforeLogin(account, password)){
                    return;
                }

                // On success, NofNormal.shouldVerify() alone decides whether the verification
                // dialog must pass before login runs.
                NofApi.getInstance().appControl(account, new NofHttpCallBack<NofAppControlBean>() {
                    @Override
                    public void onSuccess(NofAppControlBean o) {
                        super.onSuccess(o);
                        if(NofNormal.getInstance().shouldVerify()){
                            showVerifyView(new OnVerifyListener() {
                                @Override
                                public void onResult(boolean success) {
                                    if(success){
                                        NofLoginDialog.this.login();
                                    }
                                }
                            });
                        }else {
                            NofLoginDialog.this.login();
                        }
                    }

                    // If the control request fails, login always goes through the verification
                    // dialog first.
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        showVerifyView(new OnVerifyListener() {
                            @Override
                            public void onResult(boolean success) {
                                if(success){
                                    NofLoginDialog.this.login();
                                }
                            }
                        });
                    }
                });

            } else if (view == ivRefresh) {
                // 展示账号列表或刷新账号
                showHistoryOrRefreshAccount();
            } else if (view == cbLookPass) {
                // 是否展示密码
            } else if (view == tvUserAgreement) {
                // 展示用户协议
                NofViewControl.getInstance().showBaseWebView(context,"用户协议", NofBaseInfo.configBean.getData().getUser_reg_agree_url());
            } else if (view == tvPrivacyAgreement) {
                // 展示隐私政策
                NofViewControl.getInstance().showBaseWebView(context,"隐私协议", NofBaseInfo.configBean.getData().getPrivacy_agree_url());
            } else if (view == tvForgetPass) {
                // 忘记密码
                NofViewControl.getInstance().showFindPassView();
                // The find-password view is opened first, then action 110 is reported.
                DataApi.getInstance().uploadUserAction("110",null);
            }else  if(view == ivDelAccount){
                // 删除输入框中的账号
                etAccount.setText("");
            }else if(view == ivDelPassword){
                // 删除输入框中的密码
                etPassword.setText("");
            }
        }
    };

    /**
     * Counts down 60 seconds in 1-second ticks, disabling the button and showing the whole seconds
     * left; about 59000ms remaining becomes "59秒". When it finishes, the button is re-enabled with
     * its original label.
     */
    private void downTime() {
        mCountDownTimer = new CountDownTimer(60000, 1000) {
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
     * Does nothing unless a countdown was started. Nulling the timer keeps repeated calls, such as
     * from onDismiss after a failed request, harmless.
     */
    private void downTimeCancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    }

    /**
     * The timer and both popups are stopped before the base dismissal. The listener is removed
     * last, so no user-info event switches views on a closed dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        downTimeCancel();
        dismissPop();
        dismissPermissionNoticeView();
        super.onDismiss(dialog);
        NofUserInfoManager.getInstance().removeUserInfoChangeListener(this);
    }

    /**
     * Action 30 is reported each time the dialog is shown, after the base show call.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        DataApi.getInstance().uploadUserAction("30",null);
    }

    /**
     * Nulling the popup forces showHistoryOrRefreshAccount to rebuild it, rather than reopening a
     * stale instance.
     */
    private void dismissPop() {
        if (popHistoryAccount != null) {
            popHistoryAccount.dismiss();
            popHistoryAccount = null;
        }
    }

    @Override
    public void onUserInfoChanged(int code, String... strings) {
        // Code 3 switches to account mode, and showView(1) refills the fields from the newest
        // saved login.
        if (code == 3) {
            // 用户信息更新后切换到账号登录
            showView(1);
            NofLogUtils.i("login view user info update");
        }
    }
}
