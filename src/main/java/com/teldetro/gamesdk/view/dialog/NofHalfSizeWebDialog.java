/*
 * Shows a web page from the "url" argument in a dialog whose view tree is built in code rather
 * than inflated, so getLayoutId returns null and initDialog is empty. onActivityCreated sizes the
 * window to 95% by 85% of the screen, swapped for portrait. onCreateView builds a matching inner
 * column holding the WebView and a close icon. On a landscape screen, that column is given
 * portrait dimensions and rotated by -90 degrees, so the page is laid out as portrait but fills
 * the landscape window. The close icon calls NofViewControl.back(), and onDestroy destroys the
 * WebView.
 */
package com.teldetro.gamesdk.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.NofViewControl;

public class NofHalfSizeWebDialog extends NofBaseDialogFragment {

    public final static String URL = "url";
    private WebView webView;

    @Override
    protected String getLayoutId() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();

        // The orientation test compares the scaled sizes, not the raw ones. On 1000x1100, 950 >
        // 935, so the first branch applies even though the screen is taller than wide.
        int width = (int)(NofUtils.getScreenSize((Activity) context)[0]*0.95);
        int height = (int)(NofUtils.getScreenSize((Activity) context)[1]*0.85);

        if (width > height){

            // Example on 1920x1080: window 1824x918. On 1080x1920 the else branch gives 918x1824.
            lp.width = (int)(NofUtils.getScreenSize((Activity) context)[0]*0.95);
            lp.height = (int)(NofUtils.getScreenSize((Activity) context)[1]*0.85);
        }
        else {

            lp.width = (int)(NofUtils.getScreenSize((Activity) context)[0]*0.85);
            lp.height = (int)(NofUtils.getScreenSize((Activity) context)[1]*0.95);
        }
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout outerLayout = new LinearLayout(context);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        outerLayout.setGravity(Gravity.CENTER);
        outerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // This test compares the raw screen sizes, unlike the scaled comparison in
        // onActivityCreated, so the two methods can choose different branches on near-square
        // screens.
        if (NofUtils.getScreenSize((Activity) context)[0]> NofUtils.getScreenSize((Activity) context)[1]){
            // landscape: swap the dimensions and rotate the content into portrait
            int width = (int)(NofUtils.getScreenSize((Activity) context)[0]*0.95);
            int height = (int)(NofUtils.getScreenSize((Activity) context)[1]*0.85);
            // On 1920x1080 the column is 918 wide and 1824 tall; after the -90 rotation it
            // occupies the 1824x918 window.
            innerLayout.setLayoutParams(new ViewGroup.LayoutParams(height, width));
            // Started with the default animation duration, so the rotation is animated rather than
            // applied instantly.
            ObjectAnimator.ofFloat(innerLayout,"rotation",0,-90)
                    .start();
        }else{
            int width = (int)(NofUtils.getScreenSize((Activity) context)[0]*0.85);
            int height = (int)(NofUtils.getScreenSize((Activity) context)[1]*0.95);
            innerLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }

        outerLayout.addView(innerLayout);


        String payUrl = getArguments().getString(URL);
        // An empty URL is only logged; loadUrl below still runs with it.
        if (TextUtils.isEmpty(payUrl)){
            NofLogUtils.i("pay url is null!");
        }
        NofLogUtils.d("url: "+payUrl);
        webView = new WebView(context);

        innerLayout.addView(webView);
        // Zero height with weight 1 lets the WebView take all vertical space left above the close
        // icon.
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting any WebViewClient keeps link navigation inside this WebView; the subclass just
        // returns the default result.
        webView.setWebViewClient(new SampleWebViewClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(payUrl);

        ImageView imgClose = new ImageView(context);
        // 20dp square icon placed 10dp below the WebView.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(NofUtils.dp2px(20),NofUtils.dp2px(20));
        lp.setMargins(0,NofUtils.dp2px(10),0,0);
        imgClose.setLayoutParams(lp);
        imgClose.setImageResource(NofUtils.addRInfo(context, "drawable", "nof_big_close"));
        innerLayout.addView(imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NofViewControl.getInstance().back();
            }
        });
        return outerLayout;
    }

    private static class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected void initDialog(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and drops the reference so it can be collected.
        webView.destroy();
        webView = null;
    }
}
