/*
 * Points the web dialog at the config's appeal page under a fixed title, so it needs no arguments.
 */
package com.teldetro.gamesdk.view.dialog;

import com.teldetro.gamesdk.connect.NofBaseInfo;

/**
 * Account appeal: the config's appeal page.
 */
public class NofAppealDialog extends NofBaseWebDialog {

    @Override
    protected String getTitle() {
        return "账号申诉";
    }

    @Override
    protected String getUrl() {
        return NofBaseInfo.configBean.getData().getAppeal_url();
    }
}
