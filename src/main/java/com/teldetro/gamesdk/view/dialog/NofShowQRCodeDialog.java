/*
 * Dialog showing the configured public-account QR image and account name. initDialog writes the
 * name from configBean's getWechat_name into tvQrCode, hides the copy hint when that name is
 * empty, and loads the image URL into ivQrCode with Glide. A tap copies the name to the clipboard.
 * A long press saves the loaded bitmap to the gallery and falls back to copytocustompicturelib
 * when that save fails.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.IOException;

/*
 *描述:微信复制弹窗
 */
public class NofShowQRCodeDialog extends NofBaseDialogFragment {
    private ImageView ivQrCode;
    private TextView tvQrCode;
    private TextView hintCopyQrCodeName;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_show_qrcode";
    }

    @Override
    protected void initDialog(View view) {
        ivQrCode = (ImageView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_iv_qrcode"));
        tvQrCode = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_qrcode_num"));
        hintCopyQrCodeName = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_hint_copy_wx_name"));
        tvQrCode.setText(NofBaseInfo.configBean.getData().getWechat_name());
        // setText(null) leaves empty text, so a null name also hides the hint.
        if (TextUtils.isEmpty(tvQrCode.getText()) || tvQrCode.getText().toString().equals("")) {
            hintCopyQrCodeName.setVisibility(View.GONE);
        }
        Glide.with(context).load(NofBaseInfo.configBean.getData().getWx_public_code_url()).into(ivQrCode);
        ivQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When there is no name the tap does nothing; any exception while copying
                    // shows the copy-failed toast.
                    if (!TextUtils.isEmpty(tvQrCode.getText()) && !tvQrCode.getText().toString().equals("")) {
                        NofUtils.copy2clipboard(context, tvQrCode.getText().toString());
                        NofUtils.showToast(context, "公众号已复制");
                    }
                } catch (Exception e) {
                    NofUtils.showToast(context, "公众号复制失败");
                }
            }
        });

        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 585 is reported on every long press, even when there is no image to save yet.
                DataApi.getInstance().uploadUserAction("585", null);
                // Until the code has loaded there is no image to save.
                if (!(ivQrCode.getDrawable() instanceof GlideBitmapDrawable)) {
                    return true;
                }
                Bitmap bitmap = ((GlideBitmapDrawable) ivQrCode.getDrawable()).getBitmap();
                // When saveImageToGallery returns false, copytocustompicturelib is tried with the
                // context cast to Activity, and only an IOException from it is caught.
                boolean isSuccess = NofUtils.saveImageToGallery(context, bitmap);
                if (isSuccess) {
                    NofUtils.showToast(context, "公众号二维码已经保存到手机相册");
                } else {
                    try {
                        NofUtils.copytocustompicturelib((Activity) context);
                        NofUtils.showToast(context, "公众号二维码已经截图保存到手机相册");
                    } catch (IOException e) {
                        e.printStackTrace();
                        NofUtils.showToast(context, "公众号二维码保存失败");
                    }
                }
                // Returning true consumes the long press, so the tap handler does not also run.
                return true;
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // 583 is reported on each show call.
        DataApi.getInstance().uploadUserAction("583", null);
    }
}
