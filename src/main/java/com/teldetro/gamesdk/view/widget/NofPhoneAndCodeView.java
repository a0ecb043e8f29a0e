/*
 * Combines a phone field, a code field and a "get code" button for four server operations that
 * send an SMS code. Before the button is tapped, the host sets the operation with setMsgType and,
 * depending on it, setType or setUName. A click logs a user action, checks that the phone is 11
 * characters, may show a GIF captcha first, and then getCheckCode builds the request. A successful
 * reply stores the returned session id and starts a 60-second countdown that locks the button.
 * Detaching the view cancels the countdown. At submit time the host reads verified, getPhone,
 * getCode and getSessionId.
 */
package com.teldetro.gamesdk.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.normal.NofNormal;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.dialog.NofGifVerifyCode;

/**
 * 手机号，验证码输入控件
 */
public class NofPhoneAndCodeView extends LinearLayout implements View.OnClickListener {
    //获取绑定手机验证码
    public static final String NOF_GET_BIND_PHONE_CODE = "bindPhoneCode";

    //登录获取验证码
    public static final String NOF_GET_LOGIN_CODE = "getLoginPhoneCode";

    //获取修改密码的验证码
    public static final String NOF_GET_MODIFY_PASS_CODE = "getPwdPhoneCode";

    //找回密码获取验证码
    public static final String NOF_GET_FIND_PASS_CODE = "getpwdMobileCode";

    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;

    private Context context;

    /**
     * Set by downTime, and cleared only by downTimeCancel; after a countdown finishes by itself,
     * the finished timer stays referenced.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Should hold one of the NOF_GET_ constants; any other value, including NOF_GET_LOGIN_CODE,
     * sends a request with only code and PHPSESSID and no do field.
     */
    public String doType;
    public String uname;
    /**
     * Needed only for the bind-phone operation: "0", "1" or "2" picks the action code logged on
     * click, and an empty value stops the request in getCheckCode.
     */
    private String type;
    /**
     * Stays null until a request succeeds; it is then replaced by the session id from the server
     * reply.
     */
    private String phpSessionId;
    private OnGetCodeListener listener;

    public NofPhoneAndCodeView(Context context) {
        this(context, null);
    }

    public NofPhoneAndCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NofPhoneAndCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        String namespace = "http://schemas.android.com/apk/res-auto";
        String phoneViewHint = attrs == null ? null : attrs.getAttributeValue(namespace, "phoneViewHintText");
        String codeViewHint = attrs == null ? null : attrs.getAttributeValue(namespace, "codeViewHintText");

        View view = LayoutInflater.from(context).inflate( NofUtils.addRInfo(context, "layout", "nof_widget_phone_and_code"), (ViewGroup) getParent());

        etPhone = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_common_phone"));
        etCode = (EditText) view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_common_code"));
        btnGetCode = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_common_get_code"));

        if (!TextUtils.isEmpty(phoneViewHint)) {
            // For a string resource reference, getAttributeValue returns "@" followed by the
            // decimal resource id, so "@123" loads string 123; text after "@" that is not a number
            // throws NumberFormatException.
            if (phoneViewHint.startsWith("@")) {
                int phoneHintResourceId = Integer.parseInt(phoneViewHint.substring(1));
                etPhone.setHint(context.getResources().getString(phoneHintResourceId));
            } else {
                etPhone.setHint(phoneViewHint);
            }
        }

        if (!TextUtils.isEmpty(codeViewHint)) {
            if (codeViewHint.startsWith("@")) {
                int codeHintResourceId = Integer.parseInt(codeViewHint.substring(1));
                etCode.setHint(context.getResources().getString(codeHintResourceId));
            } else {
                etCode.setHint(codeViewHint);
            }
        }
        addView(view);
        // The view itself handles clicks, and onClick only reacts to the get-code button.
        btnGetCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Without setMsgType, a tap only writes a log line and shows no feedback to the user.
        if(TextUtils.isEmpty(doType) ){
            NofLogUtils.i("set msg type first");
            return;
        }
        // The action upload runs before the phone check, so it is sent even when the phone number
        // is then rejected.
        if(doType.equals(NOF_GET_BIND_PHONE_CODE)){
            if("0".equals(type))
                DataApi.getInstance().uploadUserAction("320",null);
            else if ("1".equals(type))
                DataApi.getInstance().uploadUserAction("722",null);
            else if("2".equals(type))
                DataApi.getInstance().uploadUserAction("723",null);
        }else if(doType.equals(NOF_GET_MODIFY_PASS_CODE)) {
            DataApi.getInstance().uploadUserAction("281",null);
        }

        // Only the trimmed length is checked, not whether the characters are digits; inner spaces
        // count toward the 11.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            NofUtils.showToast(context, "请输入手机号码");
            return;
        } else if (phone.length() != 11) {
            NofUtils.showToast(context, "手机号格式不正确");
            return;
        }

        // When the captcha is required, the request waits for the user's captcha answer, which is
        // sent as code; otherwise code is an empty string.
        if (NofNormal.getInstance().shouldCheckCode()){
            NofViewControl.getInstance().showGifVerifyView(new NofGifVerifyCode.OnVerifyCodeCompletedListener() {
                @Override
                public void onVerifyCodeCompleted(String code) {
                    NofLogUtils.i("user input code:"+code);
                    getCheckCode(code);
                }
            });
        }else{
            getCheckCode("");
        }
    }

    private void getCheckCode(String code){
        // The phone field is read again here because, in the captcha path, this runs later from
        // the captcha callback.
        String phone = etPhone.getText().toString().trim();
        //网路请求
        NofHttpParams params = new NofHttpParams();
        params.put("code", code);
        params.put("PHPSESSID", NofBaseInfo.sessionid);

        if(doType.equals(NOF_GET_BIND_PHONE_CODE)){
            params.put("do", doType);
            params.put("phone", phone);
            params.put("PHPSESSID", NofBaseInfo.sessionid);
            params.put("uname", NofSDK.getInstance().getUToken().getUsername());
            // The params are filled before this check, but returning here means no request is made
            // and no countdown starts.
            if(TextUtils.isEmpty(type)) {
                NofLogUtils.i("set type first");
               return;
            }else{
                params.put("type", type);
            }
        }
        if(doType.equals(NOF_GET_MODIFY_PASS_CODE)){
            params.put("do", doType);
            params.put("phone", phone);
            params.put("PHPSESSID", NofBaseInfo.sessionid);
            params.put("uname", NofSDK.getInstance().getUToken().getUsername());
        }
        // Recovering a password uses the name from setUName instead of the SDK token's username;
        // if it is empty, nothing is sent.
        if(doType.equals(NOF_GET_FIND_PASS_CODE)) {
            params.put("do", doType);
            params.put("phone", phone);
            if(TextUtils.isEmpty(uname)){
                NofLogUtils.i("set uname first");
                return;
            }else{
                params.put("uname", uname);
            }
        }

        // onStart shows the progress dialog, and both onSuccess and onFailure hide it, so every
        // finished request closes the dialog.
        NofApi.getInstance().getCheckCode (params, new NofHttpCallBack<NofBaseBean>() {

            @Override
            public void onStart() {
                super.onStart();
                //显示进度提示框
                NofProgressDialogUtils.getInstance().showProgressDialog(context, "获取验证码...");
            }

            @Override
            public void onSuccess(NofBaseBean result) {
                super.onSuccess(result);
                //隐藏进度提示框
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                //解析返回结果
                if (result == null) {
                    NofLogUtils.i("get check code fail!");
                    NofUtils.showToast(context, "验证码获取失败!");
                    return;
                }
                // A ret of 1 means the code was sent; any other value, or a null result, leaves
                // the button enabled so the user can retry.
                if (result.getRet() == 1) {
                    NofLogUtils.i("get check code success!");
                    NofUtils.showToast(context, result.getMsg());
                    // The host reads this later through getSessionId to submit the code together
                    // with the matching session.
                    phpSessionId = result.getSessionid();
                    //设置获取验证码按钮
                    downTime();
                } else {
                    NofLogUtils.i("get check code fail:" + result.getError()+","+result.getMsg());
                    NofUtils.showToast(context, result.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                // The exception message is added after the fixed text on a new line.
                NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，获取验证码异常，如有需要请联系客服。\n"+e.getMessage());
            }
        });
    }

    public void setOnGetCodeListener(OnGetCodeListener listener) {
        this.listener = listener;
    }

    public void setMsgType(String type) {
        doType = type;
    }
    public void setType(String type){
        this.type = type;
    }

    public void setUName(String uname){
        this.uname = uname;
    }

    /**
     * 填充手机号
     *
     * @param phone 手机号码
     */
    public void setPhone(String phone) {
        etPhone.setText(phone);
    }

    /**
     * 判断手机号，验证码是否输入合法
     *
     * @return true:通过验证; false:未通过验证
     */
    public boolean verified() {
        //获取手机号
        String phone = etPhone.getText().toString().trim();
        //获取验证码
        String code = etCode.getText().toString().trim();

        // Checks run in order, and only the first failure shows a toast; for example, an
        // 11-character phone with code "123" shows the code-format toast and returns false. A code
        // has a minimum length of 4 and no maximum.
        boolean flag = false;
        if (TextUtils.isEmpty(phone)) {
            NofUtils.showToast(context, "请输入手机号码");
        } else if (phone.length() != 11) {
            NofUtils.showToast(context, "手机号格式不正确");
        } else if (code.length() < 4) {
            NofUtils.showToast(context, "验证码格式不正确");
        } else {
            flag = true;
        }
        return flag;
    }

    public String getCode(){
        return etCode.getText().toString().trim();
    }

    public void setCode(String code){
        etCode.setText(code);
    }

    /**
     * 获取手机号
     *
     * @return 去除首尾空格的手机号
     */
    public String getPhone(){
        return etPhone.getText().toString().trim();
    }

    public String getSessionId(){
        // Null until a code request succeeds.
        return phpSessionId;
    }

    public void downTime(){
         // Runs 60 seconds with 1-second ticks; each tick keeps the button disabled and shows the
         // whole seconds left, for example "59秒", and onFinish restores the button.
         mCountDownTimer = new CountDownTimer(60*1000,1000) {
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

    public void setPhoneHint(String s){
        etPhone.setHint(s);
    }

    public void downTimeCancel(){
        // The null check makes repeated calls harmless; the button is restored only if a timer was
        // referenced.
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            btnGetCode.setEnabled(true);
            btnGetCode.setText("获取验证码");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The countdown is cancelled before detaching so its callbacks stop updating the button
        // once the view leaves the window.
        downTimeCancel();
        super.onDetachedFromWindow();
    }

    public interface OnGetCodeListener {
        public void onGetCode();
    }
}
