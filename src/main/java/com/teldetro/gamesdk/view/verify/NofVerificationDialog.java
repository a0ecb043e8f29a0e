/*
 * Shows a non-cancelable verification dialog in one of two styles: TAP_STYLE inflates a layout
 * with a tap view, a refresh button and a prompt, and any other style shows a sliding view. Both
 * child views report through OnVerifyListener. Success dismisses the dialog, and every result,
 * success or failure, is forwarded to the caller's listener field. In tap style, setVerifyText
 * picks four random characters, hands them to the tap view and writes them into the prompt; it
 * runs again on refresh and after a failed attempt. The window width is derived from screen size
 * and orientation.
 */
package com.teldetro.gamesdk.view.verify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class NofVerificationDialog extends Dialog {

    public static final int TAP_STYLE = 1;
    public static final int SLIDE_STYLE = 2;

    private int style;
    private OnVerifyListener listener;
    private NofTapVerificationView nofTapVerificationView;
    private Button btnRefresh;
    private TextView tvVerifyCode;

    public NofVerificationDialog(Context context, int style,OnVerifyListener listener) {
        super(context);
        this.style = style;
        this.listener = listener;
        init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The sliding view is built and wired for both styles but only becomes content outside
        // TAP_STYLE.
        NofSlidingVerificationView slidingVerificationView = new NofSlidingVerificationView(context);
        slidingVerificationView.setVerifyListener(new OnVerifyListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    dismiss();
                }
                // listener is read at callback time, so a later setVerifyListener changes who gets
                // results; a null listener just skips forwarding.
                if (listener != null) {
                    listener.onResult(isSuccess);
                }
            }
        });

        if (style == TAP_STYLE) {
            setContentView(NofUtils.addRInfo(context,"layout","nof_dialog_verify"));

            nofTapVerificationView = (NofTapVerificationView) findViewById(NofUtils.addRInfo(context,"id","nof_tap_verify_view"));
            btnRefresh = (Button) findViewById(NofUtils.addRInfo(context,"id","nof_refresh_verify"));
            tvVerifyCode = (TextView) findViewById(NofUtils.addRInfo(context,"id","nof_verify_text"));

            // setVerifyText uses tvVerifyCode and nofTapVerificationView, so it needs these
            // lookups first and is only usable in tap style, where they are set.
            setVerifyText();

            nofTapVerificationView.setVerifyListener(new OnVerifyListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess) {
                        dismiss();
                    } else {
                        // A failure draws fresh target characters; only the refresh button also
                        // calls reDrew on the view.
                        setVerifyText();
                    }
                    if (listener != null) {
                        listener.onResult(isSuccess);
                    }
                }
            });

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVerifyText();
                    nofTapVerificationView.reDrew();
                }
            });

        } else {
            setContentView(slidingVerificationView);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Landscape caps the width at 80% of the height. For example, 1920x1080 gives min(768,
        // 864)=768 for tap and min(960, 864)=864 for slide. Portrait with a width of 1080 gives
        // 756 for tap and 972 for slide.
        if (displayWidth>displayHeight) {
            if (style == TAP_STYLE) {
                params.width = Math.min((int) (displayWidth * 0.4),(int) (displayHeight * 0.8));
            } else {
                params.width = Math.min((int) (displayWidth * 0.5),(int) (displayHeight * 0.8));
            }
        } else {
            if (style == TAP_STYLE) {
                params.width = (int) (displayWidth * 0.7);
            } else {
                params.width = (int) (displayWidth * 0.9);
            }
        }
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Neither outside touches nor back can close it, so it leaves the screen through
        // dismiss(), as on success.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void setVerifyText() {
        String baseText = "\u6dda\u6e0d\u6df6\u6dd2\u6dfa\u6e26\u6dea\u6ddb\u6dca\u6dbc\u6e08\u531c\u4e23\u571d\u571e\u56d9\u5b56\u5602\u7833\u5626\u5ad1\u6039\u5710\u5719\u579a\u70ce\u6c3c\u69d1\u56e7\u609b\u918d\u8e9e\u7a02\u6019\u6cb1\u72d6\u72ec\u6cd7\u8581\u81e7\u9f89\u9f83\u814c\u5484\u5704\u782d\u9741\u9488\u5949\u9955\u7023\u572d\u7f5a\u8f6d\u7284\u65f6\u89ce\u9f2f\u7ef5\u9876\u5a1c\u65ee\u9190\u800b\u8621\u5a09\u704c\u74de\u81e2\u81ec\u5f0a\u8885\u5476\u8004\u8315\u8e3d\u89ca\u89d2\u65ef\u867a\u8e40\u992e\u6c86\u6d95\u965f\u83a0\u8f69\u6ec2\u56f9\u5a77\u5426\u9f98\u55df\u7228\u8ec9\u706a\u9ea4\u9b3b\u5f60\u97d8\u8b8b";
        // Splitting on the empty pattern yields single characters; the HashSet drops repeats and
        // the shuffle randomizes their order.
        List<String> randomList = new ArrayList<>(new HashSet<String>(Arrays.asList(baseText.split(""))));
        Collections.shuffle(randomList);
        StringBuilder builder = new StringBuilder();
        for (String s : randomList) {
            builder.append(s);
        }
        baseText = builder.toString();
        Random random = new Random();
        // start lies in 0..length-6, so the four-character window start..start+3 always fits. For
        // example, with 100 characters start ranges from 0 to 94.
        int start = random.nextInt(baseText.length() - 4 - 1);
        int end = start + 4;
        String verifyText = baseText.substring(start, end);

        nofTapVerificationView.setVerifyText(verifyText);
        // The same text goes to the view and, in bold red, into the prompt, so the prompt shows
        // exactly which characters the view expects to be tapped.
        tvVerifyCode.setText(Html.fromHtml("请依次点击 <font color=\"#FF0000\"><b>" + verifyText + "</b></font> 通过验证"));
        tvVerifyCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvVerifyCode.setTextColor(Color.parseColor("#8C8C8C"));
    }

    public void setVerifyListener(OnVerifyListener listener) {
        this.listener = listener;
    }

}
