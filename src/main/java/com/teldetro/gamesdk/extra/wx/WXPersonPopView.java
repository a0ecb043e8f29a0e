/*
 * A 333 by 96 dp popup of shortcut buttons that opens beside the floating icon; each button
 * reports an action code and opens a screen through NofViewControl. The constructor reads
 * NofBaseInfo.configBean to decide whether the role-transfer entry shows and whether the
 * announcement button becomes a community link with a count badge fetched over the network.
 * showLeftOrRight is called before each show to mirror the layout for the icon's side. Every tap
 * except a role-transfer tap without a role ends in dismiss, which calls NofFloatButton's
 * toAlphaState.
 */
package com.teldetro.gamesdk.extra.wx;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBBSNoticeBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofFloatButton;
import com.teldetro.gamesdk.view.NofViewControl;

/**
 * 浮标旁弹出的个人中心弹窗
 */

public class WXPersonPopView extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    private View view;
    private Context context;
    private Button btnAccount;
    private Button btnWebsite;
    private Button btnAnnouncement;
    private Button btnGift;
    private Button btnService;
    private View viewMoney;
    private TextView tvBBSNotice;

    public WXPersonPopView(Context context) {
        super(context);
        this.context = context;
        // These sizes must match the offsets WXFloatPopup uses to place the popup, which assume a
        // 333 dp width.
        setWidth(NofUtils.dp2px(333));
        setHeight(NofUtils.dp2px(96));
        setBackgroundDrawable(new ColorDrawable(0));
        // Not focusable, so it does not take key focus from the game, and outside touches do not
        // dismiss it; it closes by a button tap or an explicit dismiss.
        setFocusable(false);
        setOutsideTouchable(false);

        view = LayoutInflater.from(context).inflate(NofUtils.addRInfo(context, "layout", "nof_pop_personal"), null, false);
        btnAccount = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_account"));
        btnWebsite = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_website"));
        btnAnnouncement = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_notice"));
        btnGift = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_gift"));
        btnService = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_service"));
        viewMoney = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_money"));
        tvBBSNotice = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_bbs_notice"));

        btnAccount.setOnClickListener(this);
        btnWebsite.setOnClickListener(this);
        btnAnnouncement.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnService.setOnClickListener(this);

        // The role-transfer entry is wired only if the layout contains it, and shown only when
        // roleTurn is 1.
        if (viewMoney != null) {
            viewMoney.setOnClickListener(this);
            viewMoney.setVisibility(NofBaseInfo.configBean.getData().getRoleTurn() == 1 ? View.VISIBLE : View.GONE);
        }

        // A non-empty bbs_url turns the announcement button into a community entry: new label, top
        // icon and a badge request.
        if (!TextUtils.isEmpty(NofBaseInfo.configBean.getData().getBbs_url())) {
            getArticleNotice();
            btnAnnouncement.setText("社区");
            Drawable dra = context.getResources().getDrawable(NofUtils.addRInfo(context, "drawable", "nof_icon_bbs"));
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            btnAnnouncement.setCompoundDrawables(null, dra, null, null);
        }

        setContentView(view);
        setOnDismissListener(this);
        setAnimationStyle(NofUtils.addRInfo(context, "style", "nof_show_login_notice_pop"));
    }

    @Override
    public void onClick(View view) {
        if (view == btnAccount) {
            DataApi.getInstance().uploadUserAction("190", null);
            NofViewControl.getInstance().showAccountView();
        } else if (view == btnWebsite) {
            DataApi.getInstance().uploadUserAction("380", null);
            NofViewControl.getInstance().showBaseWebView(context, "官网", NofBaseInfo.configBean.getData().getDownload_url());
        } else if (view == btnAnnouncement) {
            // The same bbs_url test as the constructor keeps the action in line with the button's
            // label.
            if (TextUtils.isEmpty(NofBaseInfo.configBean.getData().getBbs_url())) {
                DataApi.getInstance().uploadUserAction("460", null);
                NofViewControl.getInstance().showAnnouncementView();
            } else {
                // Only the user name is URL-encoded; the base URL, app id and session id go in as
                // they are.
                String URL = String.format("%s?appid=%s&user_name=%s&token=%s",
                        NofBaseInfo.configBean.getData().getBbs_url(),
                        NofBaseInfo.appId,
                        Uri.encode(NofBaseInfo.loginBean.getUname()),
                        NofBaseInfo.loginBean.getSessionid());
                NofViewControl.getInstance().showBaseWebView(context, "", URL);
            }
        } else if (view == btnGift) {
            DataApi.getInstance().uploadUserAction("400", null);
            NofViewControl.getInstance().showGiftView();
        } else if (view == btnService) {
            DataApi.getInstance().uploadUserAction("530", null);
            NofViewControl.getInstance().showServiceView();
        } else if (view == viewMoney) {
            // Without a role id the tap shows a toast and returns before dismiss, so the popup
            // stays open.
            if (NofBaseInfo.roleId == null) {
                NofUtils.showToast(context, "请先进入游戏");
                return;
            }
            // Role name and server name are encoded; the other values go in as they are.
            String url = String.format("%s?game_id=%s&uid=%s&role_id=%s&role_name=%s&server_id=%s&server_name=%s&sessionid=%s",
                    NofBaseInfo.configBean.getData().getRoleTurnUrl(),
                    NofBaseInfo.appId,
                    NofBaseInfo.loginBean.getUid(),
                    NofBaseInfo.roleId,
                    Uri.encode(NofBaseInfo.roleName),
                    NofBaseInfo.serviceId,
                    Uri.encode(NofBaseInfo.serviceName),
                    NofBaseInfo.sessionid);
            NofViewControl.getInstance().showHalfSizeWebView(url);
        }
        // Dismissal here triggers onDismiss below.
        this.dismiss();
    }

    public void showLeftOrRight(boolean showLeft) {
        if (showLeft) {
            // LTR or RTL mirrors the row order for the icon's side; the backgrounds differ but the
            // padding is the same.
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            view.setBackgroundResource(NofUtils.addRInfo(context, "drawable", "nof_float_bg_wx"));
            view.setPadding(NofUtils.dp2px(20), NofUtils.dp2px(30), NofUtils.dp2px(20), 0);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            view.setBackgroundResource(NofUtils.addRInfo(context, "drawable", "nof_float_right_bg_wx"));
            view.setPadding(NofUtils.dp2px(20), NofUtils.dp2px(30), NofUtils.dp2px(20), 0);
        }
        // Reported on every call, which WXFloatPopup makes each time it opens the popup.
        DataApi.getInstance().uploadUserAction("160", null);
    }

    @Override
    public void onDismiss() {
        NofLogUtils.i("personal pop dismiss");
        NofFloatButton.getInstance().toAlphaState();
    }

    public void getArticleNotice() {
        NofApi.getInstance().getArticleNotice(new NofHttpCallBack<NofBBSNoticeBean>() {

            @Override
            public void onSuccess(NofBBSNoticeBean result) {
                super.onSuccess(result);
                // The badge shows the total only when msg is "OK" and total is not "0"; otherwise
                // it keeps the visibility it already has.
                if (result.getMsg().equals("OK") && !result.getData().getTotal().equals("0")) {
                    tvBBSNotice.setVisibility(View.VISIBLE);
                    tvBBSNotice.setText(result.getData().getTotal());
                }
            }
        });
    }
}
