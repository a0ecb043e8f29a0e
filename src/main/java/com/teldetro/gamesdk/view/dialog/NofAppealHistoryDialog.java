package com.teldetro.gamesdk.view.dialog;

import android.net.Uri;

import com.teldetro.gamesdk.connect.NofBaseInfo;

/**
 * The account's earlier appeals: the config's appeal page, asked for its history.
 */
public class NofAppealHistoryDialog extends NofBaseWebDialog {

    @Override
    protected String getTitle() {
        return "申诉记录";
    }

    @Override
    protected String getUrl() {
        // The same page as the appeal dialog, with history=1 appended to any query it already has.
        return Uri.parse(NofBaseInfo.configBean.getData().getAppeal_url()).buildUpon()
                .appendQueryParameter("history", "1").build().toString();
    }
}
