/*
 * Update prompt dialog that shows a tip and starts the game update. The constructor sets the
 * static showUpdateView flag and onDismiss clears it, so other code can check whether a prompt
 * exists. initDialog reads the tag argument to decide whether the dialog can be closed, takes the
 * tip from configBean's game_version or else a formatted default string, and links the close
 * button and the back key to action reports. onClick reads game_version's download type and URL
 * and either opens a system web view or hands the URL to NofUpdate.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.model.NofConfigBean;
import com.teldetro.gamesdk.update.NofUpdate;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.INofTitleBar;

import java.util.List;

/*
 *描述:更新弹窗
 */
public class NofUpdateDialog extends NofBaseDialogFragment implements View.OnClickListener {
    private Button btnUpdate;
    private TextView tvUpdateTip;
    private INofTitleBar titleBar;
    /**
     * Static and shared by every instance: constructing any instance sets it, and dismissing any
     * instance clears it.
     */
    public static boolean showUpdateView;

    public NofUpdateDialog() {
        showUpdateView = true;
    }

    @Override
    protected String getLayoutId() {
        return "nof_dialog_app_update";
    }

    @Override
    protected void initDialog(View view) {
        titleBar = (INofTitleBar) view.findViewById(NofUtils.addRInfo(context, "id", "nof_titlebar"));
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataApi.getInstance().uploadUserAction("693", null);
                dismiss();
            }
        });
        // getArguments() must not be null; a missing tag defaults to 2, which allows cancelling,
        // and any other value makes the dialog non-cancelable with no close button.
        boolean canCancel = "2".equals(getArguments().getString("tag", "2"));
        setCancelable(canCancel);
        if (!canCancel) {
            titleBar.hideCloseBtn();
        }
        tvUpdateTip = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_update_tip"));
        btnUpdate = (Button) view.findViewById(NofUtils.addRInfo(context, "id", "nof_btn_update"));
        // The nof_update_tip string formatted with the app name is used when data or game_version
        // is missing or the configured tip is empty.
        if (NofBaseInfo.configBean.getData() != null && NofBaseInfo.configBean.getData().getGame_version() != null) {
            String updateTip = NofBaseInfo.configBean.getData().getGame_version().getUpdate_tip();
            if (TextUtils.isEmpty(updateTip)) {
                tvUpdateTip.setText(String.format(getResources().getString(NofUtils.addRInfo(context, "string", "nof_update_tip")), NofUtils.getAppName(context)));
            } else {
                tvUpdateTip.setText(updateTip);
            }
        } else {
            tvUpdateTip.setText(String.format(getResources().getString(NofUtils.addRInfo(context, "string", "nof_update_tip")), NofUtils.getAppName(context)));
        }
        btnUpdate.setOnClickListener(this);
        // Releasing the back key is reported as 693, like the close button; returning false leaves
        // the key to the dialog, which closes only when cancelable.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    DataApi.getInstance().uploadUserAction("693", null);
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == btnUpdate) {
            DataApi.getInstance().uploadUserAction("691", null);
            // Without a game version entry, the download below shows its error toast.
            NofConfigBean.DataBean.GameVersionBean version = NofBaseInfo.configBean.getData() == null ? null
                    : NofBaseInfo.configBean.getData().getGame_version();
            final String downloadUrl = version == null ? null : version.getDownload_url();
            String downloadType = version == null ? null : version.getDownload_type();
            // Type 1 opens the URL in a system web view and keeps the dialog open; every other
            // type, including a missing version, goes to the download path and then dismisses.
            if ("1".equals(downloadType)) {
                NofViewControl.getInstance().showSystemWebView(NofBaseInfo.getActivity(), downloadUrl);
            } else {
                if (NofBaseInfo.configBean.getData() != null && NofBaseInfo.configBean.getData().getGame_version() != null) {
                    // NofUpdate receives the version's download URL as it is, with no check here.
                    NofUpdate.newBuilder().
                            setUrl(downloadUrl).
                            download();
                } else {
                    NofUtils.showToast(context, "下载链接错误！");
                }
                // Dismissing also clears showUpdateView through onDismiss.
                dismiss();
            }
        }
    }

    private boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // 690 is reported on each show call.
        DataApi.getInstance().uploadUserAction("690", null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag here covers every way the dialog closes: the close button, the back
        // key and the update click.
        showUpdateView = false;
        super.onDismiss(dialog);
        NofLogUtils.i("update dialog dismiss.");
    }

    @Override
    public int getDialogHeight() {
        // When the SDK param EXTRA_RES is true, the base class height applies; otherwise the
        // dialog wraps its content.
        return NofSDK.getInstance().getSDKParams().getBoolean("EXTRA_RES") ? super.getDialogHeight() : WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
