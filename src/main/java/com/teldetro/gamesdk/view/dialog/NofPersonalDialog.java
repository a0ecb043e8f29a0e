/*
 * Builds the personal-center dialog, where the player opens account, site, announcement or
 * community, gift, service and balance screens. initDialog looks up each view by resource name,
 * fills in the login name and sends every click to the single onClick dispatcher. onClick matches
 * the clicked view and records a user action before opening the screen through NofViewControl. All
 * data comes from the static fields of NofBaseInfo, so login and config must be filled before the
 * dialog is built. When the config has a bbs URL, an unread count is fetched in the background
 * into tvBBSNotice.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBBSNoticeBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofFloatButton;
import com.teldetro.gamesdk.view.NofViewControl;

public class NofPersonalDialog extends NofBaseDialogFragment implements View.OnClickListener {

    @Override
    protected String getLayoutId() {
        return "nof_dialog_personal";
    }

    @Override
    public int getDialogHeight() {
        // When EXTRA_RES is true, EXTRA_HEIGHT is read as dp and converted to pixels, so 300 gives
        // 300 times the screen density; otherwise the dialog wraps its content.
        return NofSDK.getInstance().getSDKParams().getBoolean("EXTRA_RES") ? NofUtils.dp2px(NofSDK.getInstance().getSDKParams().getInt("EXTRA_HEIGHT")) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private TextView tvUserAccount;
    private TextView tvUserID;
    private TextView tvSwitchAccount;
    private Button btnAccount;//账号管理
    private Button btnWebsite;//官网
    private Button btnAnnouncement;//公告
    private Button btnGift;//礼包码
    private Button btnService;//客服
    private ImageView ivHiddenDialog; // 个人中心关闭按钮
    private View viewMoney; // 人民币转余额按钮
    private TextView tvBBSNotice;

    @Override
    protected void initDialog(View view) {
        // IDs are resolved by name at runtime, so each name must exist in the layout from
        // getLayoutId. findViewById returns null when no view has the id, and the calls below
        // assume every field except viewMoney is present.
        tvUserAccount = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_personal_account"));
        tvUserID = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_personal_id"));
        tvSwitchAccount = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_personal_switch_account"));
        tvBBSNotice = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_bbs_notice"));
        btnAccount = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_account"));
        btnWebsite = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_website"));

        btnAnnouncement = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_notice"));
        btnGift = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_gift"));
        btnService = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_service"));
        ivHiddenDialog = (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_close_personal_view"));
        viewMoney = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_money"));
        // loginBean and configBean are read without null checks here and in onClick, so a
        // logged-in user and a loaded config are preconditions.
        tvUserAccount.setText(NofBaseInfo.loginBean.getUname());
        btnAccount.setOnClickListener(this);
        btnWebsite.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnService.setOnClickListener(this);
        btnAnnouncement.setOnClickListener(this);
        tvSwitchAccount.setOnClickListener(this);
        ivHiddenDialog.setOnClickListener(this);

        // viewMoney is the only view checked for null, so a layout may leave it out. When present,
        // it is shown only if the config's role-turn value equals 1.
        if (viewMoney != null) {
            viewMoney.setOnClickListener(this);
            viewMoney.setVisibility(NofBaseInfo.configBean.getData().getRoleTurn() == 1 ? View.VISIBLE : View.GONE);
        }

        // A non-empty bbs URL turns the announcement button into a community entry, with a new
        // label, a top icon and a request for the unread count.
        if (!TextUtils.isEmpty(NofBaseInfo.configBean.getData().getBbs_url())) {
            getArticleNotice();
            btnAnnouncement.setText("社区");
            Drawable dra = context.getResources().getDrawable(NofUtils.addRInfo(context, "drawable", "nof_icon_bbs"));
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its own
            // minimum width and height first.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            btnAnnouncement.setCompoundDrawables(null, dra, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view by reference against the fields captured in
        // initDialog.
        if (view == tvSwitchAccount) {
            DataApi.getInstance().uploadUserAction("370", null);//传点370：切换账号
            NofConnectSDK.getInstance().logout();
        } else if (view == btnAccount) {//账号
            DataApi.getInstance().uploadUserAction("190", null);//传点190：打开账号管理界面
            NofViewControl.getInstance().showAccountView();
        } else if (view == btnWebsite) {//官网
            DataApi.getInstance().uploadUserAction("380", null);//传点380：官网
            NofViewControl.getInstance().showBaseWebView(context, "官网", NofBaseInfo.configBean.getData().getDownload_url());
        } else if (view == btnAnnouncement) {//公告
            // This uses the same empty check as initDialog, so the button's label and its action
            // always match.
            if (TextUtils.isEmpty(NofBaseInfo.configBean.getData().getBbs_url())) {
                DataApi.getInstance().uploadUserAction("460", null);//传点460：点击打开游戏公告
                NofViewControl.getInstance().showAnnouncementView();
            } else {
                // The user name goes through Uri.encode so that spaces or non-ASCII characters
                // survive in the query. Opening the community page then hides the unread badge.
                String URL = String.format("%s?appid=%s&user_name=%s&token=%s", NofBaseInfo.configBean.getData().getBbs_url(), NofBaseInfo.appId, Uri.encode(NofBaseInfo.loginBean.getUname()), NofBaseInfo.loginBean.getSessionid());
                NofViewControl.getInstance().showBaseWebView(context, "", URL);
                tvBBSNotice.setVisibility(View.GONE);
            }
        } else if (view == btnGift) {//礼包码
            DataApi.getInstance().uploadUserAction("400", null);//传点400：点击打开礼包码界面
            NofViewControl.getInstance().showGiftView();
        } else if (view == btnService) {//客服
            DataApi.getInstance().uploadUserAction("530", null);//传点530：点击打开客服
            NofViewControl.getInstance().showServiceView();
        } else if (view == ivHiddenDialog) {
            NofViewControl.getInstance().hide(this.getClass());
        } else if (view == viewMoney) {
            // roleId is null until the game has reported a role, so the player gets a toast and no
            // page opens.
            if (NofBaseInfo.roleId == null) {
                NofUtils.showToast(context, "请先进入游戏");
                return;
            }
            // Role and server names are encoded because they may contain spaces or non-ASCII text.
            // The IDs and the session ID are inserted as they are.
            String url = String.format("%s?game_id=%s&uid=%s&role_id=%s&role_name=%s&server_id=%s&server_name=%s&sessionid=%s", NofBaseInfo.configBean.getData().getRoleTurnUrl(),
                    NofBaseInfo.appId, NofBaseInfo.loginBean.getUid(),
                    NofBaseInfo.roleId, Uri.encode(NofBaseInfo.roleName),
                    NofBaseInfo.serviceId, Uri.encode(NofBaseInfo.serviceName), NofBaseInfo.sessionid);
            NofViewControl.getInstance().showHalfSizeWebView(url);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The action is recorded on each show call, after the fragment transaction has been
        // started by super.show.
        DataApi.getInstance().uploadUserAction("160", null);//传点160：点击打开个人中心
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        NofLogUtils.i("personal dialog dismiss");
        // Whatever closes the dialog, dismissal returns the float button to its translucent state.
        NofFloatButton.getInstance().toAlphaState();
    }

    public void getArticleNotice() {
        NofApi.getInstance().getArticleNotice(new NofHttpCallBack<NofBBSNoticeBean>() {
            @Override
            public void onSuccess(NofBBSNoticeBean result) {
                super.onSuccess(result);
                // total is compared as a string, and the badge shows it verbatim. If msg isn't
                // "OK" or total is "0", the badge keeps its layout visibility.
                if (result.getMsg().equals("OK") && !result.getData().getTotal().equals("0")) {
                    tvBBSNotice.setVisibility(View.VISIBLE);
                    tvBBSNotice.setText(result.getData().getTotal());
                }
            }
        });
    }
}
