package com.teldetro.gamesdk.view.dialog;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.widget.NofCommonTitleBar;

/**
 * The game's announcement, fetched from the server (its msg, HTML).
 */
public class NofAnnouncementDialog extends NofBaseDialogFragment {

    @Override
    protected String getLayoutId() {
        return "nof_dialog_message";
    }

    @Override
    protected void initDialog(View view) {
        NofCommonTitleBar titleBar = (NofCommonTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        final TextView tvMessage = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_message"));
        Button btnSure = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_sure"));
        titleBar.setTitle("公告");
        tvMessage.setText("加载中...");
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        NofApi.getInstance().getAnnouncement(new NofHttpCallBack<NofBaseBean>() {
            @Override
            public void onSuccess(NofBaseBean result) {
                super.onSuccess(result);
                tvMessage.setText(result.getRet() == 1 ? Html.fromHtml(result.getMsg()) : "暂无公告");
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                tvMessage.setText("公告获取失败");
            }
        });
    }
}
