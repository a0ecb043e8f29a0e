/*
 * Customer-service dialog offering four contact routes: a phone dial, an online consultation web
 * page, a public-account QR view and a QQ chat. initDialog binds the four views to this click
 * listener and then queries the user's info asynchronously. A reply with ret 1 is kept in
 * userInfoBean, and when its data reports isMoney the QQ label changes and showVIPQQ is set.
 * onClick picks a branch by comparing the clicked view to the stored fields, reads endpoints from
 * the shared NofBaseInfo.configBean and loginBean, and reports user actions through DataApi. Until
 * the reply arrives, userInfoBean is null and the QQ branch uses the regular number.
 */
package com.teldetro.gamesdk.view.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofUserInfoBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.jsonparser.MD5;
import com.teldetro.gamesdk.view.NofViewControl;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/*
 *描述:客服弹窗
 */
public class NofServiceDialog extends NofBaseDialogFragment implements View.OnClickListener {
    private View tvCall;
    private View tvConsultation;
    private View tvWX;
    private TextView tvQQ;
    /**
     * Set only by a queryPhone reply whose ret is 1 and null in every other case, which the QQ
     * branch treats as a non-VIP user.
     */
    private NofUserInfoBean userInfoBean;
    /**
     * True once the reply reports isMoney; it adds an extra 581 report each time a QQ chat is
     * launched.
     */
    private boolean showVIPQQ;

    @Override
    protected String getLayoutId() {
        return "nof_dialog_service";
    }

    @Override
    protected void initDialog(View view) {
        // Views are looked up by resource name through NofUtils.addRInfo, so the layout needs
        // these exact ids or the following setOnClickListener calls throw on a null view.
        tvCall = view.findViewById(NofUtils.addRInfo(context, "id", "nof_service_tv_call"));
        tvConsultation = view.findViewById(NofUtils.addRInfo(context, "id", "nof_service_tv_consultation"));
        tvWX = view.findViewById(NofUtils.addRInfo(context, "id", "nof_service_tv_wx"));
        tvQQ = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_service_tv_qq"));
        tvCall.setOnClickListener(this);
        tvConsultation.setOnClickListener(this);
        tvWX.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        // The request is sent after the listeners are set, so a QQ click can arrive before the
        // reply and then falls back to the non-VIP number.
        NofApi.getInstance().queryPhone(new NofHttpCallBack<NofUserInfoBean>() {
            @Override
            public void onSuccess(NofUserInfoBean result) {
                super.onSuccess(result);
                // Any ret other than 1 leaves the label, userInfoBean and showVIPQQ unchanged.
                if (result.getRet() == 1) {
                    userInfoBean = result;
                    if (result.getData().isMoney()) {
                        tvQQ.setText("VIP QQ 公众号");
                        showVIPQQ = true;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tvCall) {
            DataApi.getInstance().uploadUserAction("550", null);
            // If startActivity throws, for example because nothing handles ACTION_DIAL, the
            // exception is only printed and 560 is skipped, so 560 is reported only for a dial
            // that started.
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + NofBaseInfo.configBean.getData().getKfTel());
                intent.setData(data);
                context.startActivity(intent);
                DataApi.getInstance().uploadUserAction("560", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tvConsultation) {
            DataApi.getInstance().uploadUserAction("610", null);
            // The time is read once so that the signed string and the appended timestamp carry the
            // same value.
            long time = System.currentTimeMillis();
            String url = NofBaseInfo.configBean.getData().getOnKf();
            // A null or empty onKf URL shows an under-construction toast instead of opening a
            // page.
            if (TextUtils.isEmpty(url)) {
                NofUtils.showToast(context, "正在建设中...");
            } else {
                String[] split = url.split("\\?");
                // Only URLs that have a query string and do not contain 53kf are signed; all other
                // URLs open unchanged.
                if (split.length > 1 && !url.contains("53kf")) {
                    String params = split[1];
                    // The TreeMap orders keys by String.compareTo to give the signature a fixed
                    // order; a duplicate key keeps its last value.
                    Map<String, String> urlParams = new TreeMap<>(new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return o1.compareTo(o2);
                        }
                    });
                    for (String s : params.split("&")) {
                        // A pair without = maps to an empty value, and for a=b=c the stored value
                        // is only b.
                        String[] keyValue = s.split("=");
                        urlParams.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                    }
                    // timestamp and uid are added after parsing, so they replace same-named keys
                    // that came from the URL.
                    urlParams.put("timestamp",time + "");
                    urlParams.put("uid",NofBaseInfo.loginBean.getUid());
                    Set<String> stringSet = urlParams.keySet();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Example: for ?b=2&a=1 with time 1000 and uid u, the loop builds
                    // a=1&b=2&timestamp=1000&uid=u& in key order.
                    for (String key : stringSet) {
                        stringBuilder.append(key).append("=").append(urlParams.get(key)).append("&");
                    }
                    String sign = stringBuilder.toString();
                    // The trailing & is cut, the sign key is appended, and the MD5 string is
                    // uppercased.
                    sign = MD5.getMD5String(sign.substring(0,sign.length()-1) + "YOUR_SIGN_KEY").toUpperCase();
                    // timestamp, sign and uid are appended in this order to the original onKf URL,
                    // not to the sorted parameter string.
                    url = NofBaseInfo.configBean.getData().getOnKf() + "&timestamp=" + time + "&sign=" + sign + "&uid=" +NofBaseInfo.loginBean.getUid();
                }
                NofViewControl.getInstance().showBaseWebView(context, "客服中心", url);
            }
        } else if (v == tvWX) {
            // The QR view opens only when a public-account code image URL is configured.
            if (TextUtils.isEmpty(NofBaseInfo.configBean.getData().getWx_public_code_url())) {
                NofUtils.showToast(context, "正在建设中");
            } else {
                NofViewControl.getInstance().showQRCodeView();
            }
        } else if (v == tvQQ) {
            DataApi.getInstance().uploadUserAction("570", null);
            // The client check comes before the number lookup, so without the client only 570 is
            // reported and a toast is shown.
            if(!isQQClientAvailable(context)){
                NofUtils.showToast(context,"您未安装QQ,请安装后重试");
            }else {
                try {
                    String qq;
                    // The inner try covers a config or reply whose getData() fails; any exception
                    // here falls back to a fixed default number.
                    try {
                        // VIP users get getPyQQ; other users, including those with no reply yet,
                        // get getKfQQ.
                        if (userInfoBean != null && userInfoBean.getData().isMoney()) {
                            qq = NofBaseInfo.configBean.getData().getPyQQ();
                        } else {
                            qq = NofBaseInfo.configBean.getData().getKfQQ();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        NofLogUtils.i("call default service qq");
                        qq = "100000001";
                    }
                    // This specific number goes to showQQNumView, and no chat is launched or
                    // reported.
                    if("4000000001".equals(qq)){
                        NofViewControl.getInstance().showQQNumView(qq);
                        return;
                    }
                    // For this number a WebView loads the wpa page, and the client below handles
                    // each navigation it makes.
                    if ("4000000002".equals(qq)) {
                        WebView webView = new WebView(context);
                        webView.loadUrl("http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=" + qq);
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webView.getSettings().setSupportZoom(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.setWebViewClient(new WebViewClient() {

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                NofLogUtils.e("url:" + url);
                                if(url.startsWith("mqqwpa")){
                                    // For this number, 580 and the VIP-only 581 are reported when
                                    // the page redirects to an mqqwpa link, not at click time.
                                    DataApi.getInstance().uploadUserAction("580",null);
                                    if(showVIPQQ){
                                        DataApi.getInstance().uploadUserAction("581",null);
                                    }
                                    context.startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri.parse(url)));
                                }else{
                                    view.loadUrl(url);
                                }
                                // Returning true stops the WebView from navigating by itself, so
                                // every URL is either launched as an intent or reloaded here.
                                return true;
                            }
                        });
                    } else {
                        // For any other number, 580 (plus 581 for VIP users) is reported before
                        // the chat intent is started.
                        DataApi.getInstance().uploadUserAction("580",null);
                        if(showVIPQQ){
                            DataApi.getInstance().uploadUserAction("581",null);
                        }
                        String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                        startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                    // A failed chat start lands here and is shown as the client not being
                    // installed, with the toast on NofBaseInfo's activity.
                    e.printStackTrace();
                    NofUtils.showToast(NofBaseInfo.getActivity(), "尚未安装QQ，请安装后重试");
                }
            }
        }
    }
    /**
     * Walks every installed package looking for the QQ client's package name; returns false when
     * the list is null or has no match.
     */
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
        // 540 is reported after the show is requested, once per show call.
        DataApi.getInstance().uploadUserAction("540", null);
    }
}
