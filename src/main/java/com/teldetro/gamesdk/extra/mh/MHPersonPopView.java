/*
 * Shows the floating icon's menu as a 328×72 dp popup of shortcut buttons. Each button reports a
 * user-action code, opens a screen through NofViewControl, then closes the menu. Config in
 * NofBaseInfo decides what appears: roleTurn 1 shows the money entry, and a non-empty bbs URL
 * turns the announcement button into a community link and fetches a count badge. MHFloatPopup
 * calls showLeftOrRight before each show to mirror the layout to the icon's side, and dismissal
 * puts the floating icon back in its faded state.
 */
package com.teldetro.gamesdk.extra.mh;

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

public class MHPersonPopView extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    private Context context;
    private View view;
    private Button btnAccount;
    private Button btnWebsite;
    private Button btnAnnouncement;
    private Button btnGift;
    private Button btnService;

    private View viewMoney;

    private TextView tvBBSNotice;

    public MHPersonPopView(Context context) {
        super(context);
        this.context = context;
        // The size matches the 328 dp offsets in MHFloatPopup and its popViewHeight of 72 dp.
        setWidth(NofUtils.dp2px(328));
        setHeight(NofUtils.dp2px(72));
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Because touches outside do not close it, the menu closes only through a button, the icon
        // toggle or the owning popup's dismiss.
        setFocusable(false);
        setOutsideTouchable(false);
        view = LayoutInflater.from(context).inflate(NofUtils.addRInfo(context, "layout", "nof_pop_personal"), null, false);
        btnAccount = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_account"));
        btnWebsite = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_website"));
        btnAnnouncement = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_notice"));
        btnGift = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_gift"));
        btnService = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_service"));
        viewMoney = view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_personal_money"));
        tvBBSNotice = view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_bbs_notice"));
        btnAccount.setOnClickListener(this);
        btnWebsite.setOnClickListener(this);
        btnAnnouncement.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnService.setOnClickListener(this);
        setContentView(view);
        setOnDismissListener(this);
        setAnimationStyle(NofUtils.addRInfo(context, "style", "nof_show_login_notice_pop"));
        // The money view may be absent from the layout, so its click listener and visibility are
        // set only when it is found.
        if (viewMoney != null) {
            viewMoney.setOnClickListener(this);
            viewMoney.setVisibility(NofBaseInfo.configBean.getData().getRoleTurn() == 1 ? View.VISIBLE : View.GONE);
        }
        // With a bbs URL configured, the announcement button is relabelled and given the bbs icon
        // on top, and the notice count is requested.
        if (!TextUtils.isEmpty(NofBaseInfo.configBean.getData().getBbs_url())) {
            getArticleNotice();
            btnAnnouncement.setText("社区");
            Drawable dra = context.getResources().getDrawable(NofUtils.addRInfo(context, "drawable", "nof_icon_bbs"));
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            btnAnnouncement.setCompoundDrawables(null, dra, null, null);
        }

    }

    @Override
    public void onClick(View view) {
        // The clicked view is compared by identity with the stored buttons. Every branch ends in
        // dismiss, except the money entry when no role is set.
        if (view == btnAccount) {
            DataApi.getInstance().uploadUserAction("190", null);
            NofViewControl.getInstance().showAccountView();
        } else if (view == btnWebsite) {
            DataApi.getInstance().uploadUserAction("380", null);
            NofViewControl.getInstance().showBaseWebView(context, "官网", NofBaseInfo.configBean.getData().getDownload_url());
        } else if (view == btnAnnouncement) {
            // Without a bbs URL this button opens the announcement view. With one, it opens the
            // community page.
            if (TextUtils.isEmpty(NofBaseInfo.configBean.getData().getBbs_url())) {
                DataApi.getInstance().uploadUserAction("460", null);
                NofViewControl.getInstance().showAnnouncementView();
            } else {
                // The community URL carries the user name (URL-encoded) and session id as query
                // parameters.
                String URL = String.format("%s?appid=%s&user_name=%s&token=%s", NofBaseInfo.configBean.getData().getBbs_url(), NofBaseInfo.appId, Uri.encode(NofBaseInfo.loginBean.getUname()), NofBaseInfo.loginBean.getSessionid());
                NofViewControl.getInstance().showBaseWebView(context, "", URL);
            }
        } else if (view == btnGift) {
            DataApi.getInstance().uploadUserAction("400", null);
            NofViewControl.getInstance().showGiftView();
        } else if (view == btnService) {
            DataApi.getInstance().uploadUserAction("530", null);
            NofViewControl.getInstance().showServiceView();
        } else if (view == viewMoney) {
            // Without a role id a toast is shown and the method returns, leaving the menu open.
            if (NofBaseInfo.roleId == null) {
                NofUtils.showToast(context, "请先进入游戏");
                return;
            }
            // The role and server names are URL-encoded, while the ids and session id are inserted
            // as they are.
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
        dismiss();

    }

    /**
     * LTR or RTL direction reverses the button order so the menu reads outward from the icon, and
     * each side has its own background drawable. Every call reports action code 160.
     */
    public void showLeftOrRight(boolean showLeft) {
        if (showLeft) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            view.setBackgroundResource(NofUtils.addRInfo(context, "drawable", "nof_bg_personal_pop"));
            view.setPadding(NofUtils.dp2px(20), 0, NofUtils.dp2px(20), 0);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            view.setBackgroundResource(NofUtils.addRInfo(context, "drawable", "nof_bg_personal_pop_right"));
            view.setPadding(NofUtils.dp2px(20), 0, NofUtils.dp2px(20), 0);
        }
        DataApi.getInstance().uploadUserAction("160", null);


    }

    @Override
    public void onDismiss() {
        NofLogUtils.i("personal pop dismiss");
        // Closing the menu returns the floating icon to its faded state.
        NofFloatButton.getInstance().toAlphaState();
    }

    public void getArticleNotice() {
        NofApi.getInstance().getArticleNotice(new NofHttpCallBack<NofBBSNoticeBean>() {
            @Override
            public void onSuccess(NofBBSNoticeBean result) {
                super.onSuccess(result);
                // The badge is shown only when msg is "OK" and total is not "0". The total string
                // is shown as the badge text, and otherwise the badge keeps the visibility set by
                // the layout.
                if (result.getMsg().equals("OK")){
                    if (!result.getData().getTotal().equals("0")){
                        tvBBSNotice.setVisibility(View.VISIBLE);
                        tvBBSNotice.setText(result.getData().getTotal());
                    }

                }
            }
        });
    }
}
