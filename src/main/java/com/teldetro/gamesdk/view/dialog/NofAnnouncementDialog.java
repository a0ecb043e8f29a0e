/*
 * Fills the message dialog with the game's announcement from the server. A loading text shows
 * until the request answers, and then one of three texts replaces it.
 */
package com.teldetro.gamesdk.view.dialog;

import android.text.Html;

import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofBaseBean;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;

/**
 * The game's announcement, fetched from the server (its msg, HTML).
 */
public class NofAnnouncementDialog extends NofMessageDialog {

    @Override
    protected void initMessage() {
        titleBar.setTitle("公告");
        tvMessage.setText("加载中...");
        NofApi.getInstance().getAnnouncement(new NofHttpCallBack<NofBaseBean>() {
            @Override
            public void onSuccess(NofBaseBean result) {
                super.onSuccess(result);
                // ret 1 renders msg as HTML markup through Html.fromHtml; any other ret shows a
                // fixed "no announcement" text instead of the server's msg.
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
