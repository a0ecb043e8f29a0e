/*
 * Collects a real name and document number and submits them, with a chosen document type, for
 * real-name verification. initDialog finds the views and loads the list of document types into the
 * static NofBaseInfo.fcmBean if it is not loaded yet. It also posts a notice popup to show once
 * layout is done. The arrow opens a dropdown over that shared list, and picking an entry sets
 * fcmTypeName and fcmTypeId, which the submit handler then sends. A successful submit updates
 * NofUserInfoManager and closes both this dialog and NofBindIDCardPromptDialog, and the popups are
 * closed on dismiss and on onDismiss.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.game.sdk.NofPluginFactory;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofUserInfoManager;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.net.model.NofFcmBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.INofTitleBar;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

import java.util.ArrayList;

public class NofBindIDCardDialog extends NofBaseDialogFragment implements View.OnClickListener {

    //view
    private INofTitleBar titleBar;
    private EditText etName, etIDNum;
    private Button btnSubmit;
    private TextView tvIDType;
    private ImageView ivArrowDown;
    /**
     * Built on the first arrow tap and reused after that; its height is set again on each later
     * tap.
     */
    private PopupWindow popIDCardType;
    /**
     * Only created when the NOF_SHOW_PERMISSION_DIALOG SDK parameter is true; otherwise it stays
     * null.
     */
    private PopupWindow popupWindowNotice;
    private View rootView;//最外层布局

    /**
     * These defaults are shown and submitted until the user picks another entry. Id 1 matches the
     * entry that setDefaultFcmType adds.
     */
    private String fcmTypeName = "身份证";
    private int fcmTypeId = 1;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_bind_idcard";
    }

    @Override
    protected void initDialog(View view) {
        rootView = view;
        titleBar = view.findViewById(NofUtils.addRInfo(context, "id", "nof_npc_bind_idcard"));
        etName = view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_bind_idcard_name"));
        etIDNum = view.findViewById(NofUtils.addRInfo(context, "id", "nof_et_bind_idcard_num"));
        tvIDType = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_bind_idcard_type"));
        btnSubmit = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_bind_idcard_submit"));
        ivArrowDown = view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_arrow_down"));

        btnSubmit.setOnClickListener(this);
        ivArrowDown.setOnClickListener(this);

        // The type list is static, so it is fetched only while fcmBean is still null and is reused
        // by later instances.
        if (NofBaseInfo.fcmBean == null) {
            getFcmType();
        }
        // The "cancel" argument defaults to true. When it is false, back and outside touches
        // cannot cancel, the close button is hidden and a user action is reported.
        boolean cancel = getArguments().getBoolean("cancel", true);
        this.setCancelable(cancel);
        if (!cancel) {
            titleBar.hideCloseBtn();
            DataApi.getInstance().uploadUserAction("130", null);
        }

        // DigitsKeyListener accepts only the listed characters: the two parentheses plus the
        // characters of the nof_limit_input_str string resource.
        etIDNum.setKeyListener(android.text.method.DigitsKeyListener.getInstance("()" + getResources().getString(NofUtils.addRInfo(context, "string", "nof_limit_input_str"))));
        tvIDType.setText(fcmTypeName);
        // Posted so that it runs after layout, when rootView and etName report real sizes; before
        // layout getWidth and getHeight return 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                addPermissionNoticeView();
            }
        });
    }

    private void addPermissionNoticeView() {
        if (NofPluginFactory.getInstance().getSDKParams(NofBaseInfo.getActivity()).getBoolean("NOF_SHOW_PERMISSION_DIALOG")) {
            NofLogUtils.e("addPermissionNoticeView");
            TextView tv = new TextView(context);
            tv.setText("为了加强未成年人保护，落实国家相关防沉迷政策要求，我们将收集您的真实姓名和身份证号，用户需实名认证");
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(8);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(Color.DKGRAY);
            // The notice is two 10sp lines tall and as wide as the root view. offsetX moves it
            // left so it lines up with the root's left edge instead of etName's.
            int popWindowHeight = NofUtils.sp2px(10) * 2;
            int offsetX = (rootView.getWidth() - etName.getWidth()) / 2;
            popupWindowNotice = new PopupWindow(tv, rootView.getWidth(), popWindowHeight);
            // The y offset lifts the popup above etName so that it overlaps etName's top by a
            // quarter of its own height. With a popup height of 60 and an etName height of 100 the
            // offset is -(100+60-15) = -145, so the popup's top lands 45 above etName's top and
            // its bottom 15 below it.
            popupWindowNotice.showAsDropDown(etName,
                    -offsetX, -(etName.getHeight() + popWindowHeight - popWindowHeight / 4));
        }
    }

    private void dismissPermissionNoticeView() {
        // Checks the same flag that addPermissionNoticeView checks, so it does nothing when the
        // notice was never created.
        if (NofPluginFactory.getInstance().getSDKParams(NofBaseInfo.getActivity()).getBoolean("NOF_SHOW_PERMISSION_DIALOG")) {
            if (popupWindowNotice != null && popupWindowNotice.isShowing()) {
                popupWindowNotice.dismiss();
            }
        }
    }

    private void getFcmType() {
        NofApi.getInstance().getFcmType(new NofHttpCallBack<NofFcmBean>() {
            @Override
            public void onStart() {
                super.onStart();
                NofProgressDialogUtils.getInstance().showProgressDialog(context, "请稍候...");
            }

            @Override
            public void onSuccess(NofFcmBean result) {
                super.onSuccess(result);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                // A ret of 1 means success and stores the server list. Any other ret replaces the
                // list with an empty one, and setDefaultFcmType then adds a single default entry.
                if (result.getRet() == 1) {
                    NofBaseInfo.fcmBean = result.getData();
                } else {
                    NofBaseInfo.fcmBean = new ArrayList<>();
                    NofLogUtils.i("get fcm type error:" + result.getError() + "," + result.getMsg());
                    setDefaultFcmType();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                NofProgressDialogUtils.getInstance().hideProgressDialog();
                NofLogUtils.i("网络错误，获取证件类型失败！");
                // On a network failure fcmBean may still be null; setDefaultFcmType creates the
                // list before adding to it.
                setDefaultFcmType();
            }
        });
    }

    /**
     * Appends rather than replaces, so a list that already has entries gets the default added at
     * its end.
     */
    private void setDefaultFcmType() {
        if (NofBaseInfo.fcmBean == null) {
            NofBaseInfo.fcmBean = new ArrayList<>();
        }
        NofFcmBean.DataBean dataBean = new NofFcmBean.DataBean();
        dataBean.setType_id(1);
        dataBean.setType_name("身份证");
        NofBaseInfo.fcmBean.add(dataBean);
    }

    @Override
    public void onClick(View v) {
        // Only btnSubmit and ivArrowDown have this listener, so every other click here is a
        // submit.
        if (v == ivArrowDown) {
            showBindTypeList();
        } else {
            DataApi.getInstance().uploadUserAction("360", null);
            String name = etName.getText().toString().trim();
            String idNum = etIDNum.getText().toString().trim();
            // Both fields are trimmed first, so input made only of spaces counts as empty and
            // nothing is sent.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, "名字不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(idNum)) {
                Toast.makeText(context, "证件号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The selected type id is sent as a string, for example "1" for the default type.
            NofApi.getInstance().fcm(name, idNum, fcmTypeId + "", new NofHttpCallBack<NofBaseBean>() {

                @Override
                public void onStart() {
                    super.onStart();
                    NofProgressDialogUtils.getInstance().showProgressDialog(context, "请稍候...");
                }

                @Override
                public void onSuccess(NofBaseBean result) {
                    super.onSuccess(result);
                    NofProgressDialogUtils.getInstance().hideProgressDialog();
                    // On success the prompt dialog is hidden too, because it opened this one.
                    if (result.getRet() == 1) {
                        NofUserInfoManager.getInstance().onUserInfoChanged(NofUserInfoManager.REAL_NAME_VERIFIED);
                        NofUtils.showToast(context, "证件绑定成功!");
                        dismiss();
                        NofViewControl.getInstance().hide(NofBindIDCardPromptDialog.class);
                    } else {
                        // On a server-side rejection the dialog stays open and the server's
                        // message is shown, so the user can edit the fields and try again.
                        NofLogUtils.i("bind idcard error:" + result.getError() + "," + result.getMsg());
                        NofUtils.showToast(context, result.getMsg());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    NofProgressDialogUtils.getInstance().hideProgressDialog();
                    NofViewControl.getInstance().showErrorInfoView("亲爱的玩家，您好，绑定证件异常，如有需要请联系客服。\n" + e.getMessage());
                }
            });
        }
    }

    /**
     * Rotates the view about its centre over 300 ms. Without the optional flag fillAfter is true,
     * so the view keeps its final angle; passing one flag overrides that.
     */
    private void rotateView(View view, float fromDegrees, float toDegrees, boolean... parmas) {
        Animation animation = new RotateAnimation(
                fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (parmas.length == 0) {
            animation.setFillAfter(true);
        } else {
            animation.setFillAfter(parmas[0]);
        }
        animation.setDuration(300);
        animation.setRepeatCount(0);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    private void showBindTypeList() {
        // On the first call the popup is built over the shared fcmBean list, and ArrayAdapter
        // shows each DataBean through its toString.
        if (popIDCardType == null) {
            View v = LayoutInflater.from(context).inflate(
                    NofUtils.addRInfo(context, "layout", "nof_pop_history_account"), null);
            ListView lvIDCardType = v.findViewById(NofUtils.addRInfo(context, "id", "listView"));
            lvIDCardType.setBackgroundResource(
                    NofUtils.addRInfo(context, "drawable", "nof_shape_gray_line_white_solid"));
            ArrayAdapter<NofFcmBean.DataBean> adapter = new ArrayAdapter<NofFcmBean.DataBean>(context,
                    NofUtils.addRInfo(context, "layout", "nof_item_idcard_type"), NofBaseInfo.fcmBean);
            lvIDCardType.setAdapter(adapter);
            lvIDCardType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Turns the arrow back from -180 to 0 to match the popup closing.
                    rotateView(ivArrowDown, -180, 0);
                    fcmTypeName = NofBaseInfo.fcmBean.get(position).getType_name();
                    fcmTypeId = NofBaseInfo.fcmBean.get(position).getType_id();
                    tvIDType.setText(fcmTypeName);
                    popIDCardType.dismiss();
                }
            });

            // The popup is one row tall when there are fewer than 2 types and two rows tall
            // otherwise, and the ListView scrolls through any more. For example, a type row 48
            // high with three types gives 96.
            if (NofBaseInfo.fcmBean.size() < 2) {
                popIDCardType = new PopupWindow(v, etIDNum.getWidth(), tvIDType.getHeight());
            } else {
                popIDCardType = new PopupWindow(v, etIDNum.getWidth(), tvIDType.getHeight() * 2);
            }
            rotateView(ivArrowDown, 0, -180);
            popIDCardType.showAsDropDown(tvIDType);
        } else {
            // The height is worked out again because the shared list can grow after the popup was
            // built, for example when the type request finishes late.
            if (NofBaseInfo.fcmBean.size() < 2) {
                popIDCardType.setHeight(tvIDType.getHeight());
            } else {
                popIDCardType.setHeight(tvIDType.getHeight() * 2);
            }
            // A second tap toggles the popup, and the arrow rotation follows whether it is opening
            // or closing.
            if (popIDCardType.isShowing()) {
                rotateView(ivArrowDown, -180, 0);
                popIDCardType.dismiss();
            } else {
                rotateView(ivArrowDown, 0, -180);
                popIDCardType.showAsDropDown(tvIDType);
            }
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Reports a user action each time the dialog is shown.
        DataApi.getInstance().uploadUserAction("350", null);
    }

    @Override
    public void dismiss() {
        // The notice popup is a separate window, so it is closed before the dialog itself goes
        // away.
        dismissPermissionNoticeView();
        super.dismiss();
    }

    /**
     * A back-key cancel closes the dialog without dismiss(), so the popups are also dismissed here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissPermissionNoticeView();
        if (popIDCardType != null && popIDCardType.isShowing()) {
            popIDCardType.dismiss();
        }
    }
}
