/*
 * Keeps one shared controller that opens the SDK's dialog fragments, web pages and external
 * payment links on the activity held by NofBaseInfo. Most public methods pack their arguments into
 * a Bundle and pass the dialog class to show(), which builds the fragment by reflection and shows
 * it under its simple class name as tag. The views list holds whatever dialogs have been passed to
 * addView and not yet to removeView; the login, pay, back and status checks read that list. hide()
 * finds a dialog by the same tag, and destroy() dismisses every tracked dialog and drops the
 * shared instance.
 */
package com.teldetro.gamesdk.view;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofLoginControl;
import com.teldetro.gamesdk.connect.NofPayControl;
import com.teldetro.gamesdk.net.DataApi;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.view.dialog.NofAccountDialog;
import com.teldetro.gamesdk.view.dialog.NofAnnouncementDialog;
import com.teldetro.gamesdk.view.dialog.NofAppealDialog;
import com.teldetro.gamesdk.view.dialog.NofAppealHistoryDialog;
import com.teldetro.gamesdk.view.dialog.NofBaseDialogFragment;
import com.teldetro.gamesdk.view.dialog.NofBaseWebDialog;
import com.teldetro.gamesdk.view.dialog.NofBindEmailDialog;
import com.teldetro.gamesdk.view.dialog.NofBindIDCardDialog;
import com.teldetro.gamesdk.view.dialog.NofBindIDCardPromptDialog;
import com.teldetro.gamesdk.view.dialog.NofBindPhoneDialog;
import com.teldetro.gamesdk.view.dialog.NofErrorInfoDialog;
import com.teldetro.gamesdk.view.dialog.NofExitDialog;
import com.teldetro.gamesdk.view.dialog.NofFindPassDialog;
import com.teldetro.gamesdk.view.dialog.NofGameDurationDialog;
import com.teldetro.gamesdk.view.dialog.NofGifVerifyCode;
import com.teldetro.gamesdk.view.dialog.NofGiftDetailDialog;
import com.teldetro.gamesdk.view.dialog.NofGiftDialog;
import com.teldetro.gamesdk.view.dialog.NofGuideDialog;
import com.teldetro.gamesdk.view.dialog.NofHalfSizeWebDialog;
import com.teldetro.gamesdk.view.dialog.NofLoginDialog;
import com.teldetro.gamesdk.view.dialog.NofLoginGiftDialog;
import com.teldetro.gamesdk.view.dialog.NofModifyPassDialog;
import com.teldetro.gamesdk.view.dialog.NofPayQRDialog;
import com.teldetro.gamesdk.view.dialog.NofPermissionDialog;
import com.teldetro.gamesdk.view.dialog.NofPersonalDialog;
import com.teldetro.gamesdk.view.dialog.NofPopupsDialog;
import com.teldetro.gamesdk.view.dialog.NofReBindPhoneDialog;
import com.teldetro.gamesdk.view.dialog.NofRegSuccessDialog;
import com.teldetro.gamesdk.view.dialog.NofServiceDialog;
import com.teldetro.gamesdk.view.dialog.NofShowQQNumDialog;
import com.teldetro.gamesdk.view.dialog.NofShowQRCodeDialog;
import com.teldetro.gamesdk.view.dialog.NofSignInDialog;
import com.teldetro.gamesdk.view.dialog.NofUpdateDialog;
import com.teldetro.gamesdk.view.dialog.NofUserAgreementDialog;
import com.teldetro.gamesdk.view.dialog.NofUserAgreementNoticeDialog;
import com.teldetro.gamesdk.view.dialog.NofVIPQQDialog;
import com.teldetro.gamesdk.view.dialog.NofWebReDialog;

import java.util.ArrayList;

public class NofViewControl {
	/**
	 * Lazily created by getInstance and reset to null by destroy, so the next getInstance call
	 * after destroy builds a fresh controller with an empty views list.
	 */
	private static NofViewControl instance;
	
	/**
	 * Ordered by addView calls, so the last element is the most recently registered dialog, which
	 * back() dismisses.
	 */
	private ArrayList<NofBaseDialogFragment> views = new ArrayList<>();
	
	private NofViewControl() {
	}
	
	public static NofViewControl getInstance() {
		if (instance == null) {
			instance = new NofViewControl();
		}
		return instance;
	}
	
	/**
	 * The class needs an accessible no-argument constructor; an InstantiationException or
	 * IllegalAccessException is only printed and nothing is shown. A class that is not a
	 * NofBaseDialogFragment fails the cast with an uncaught ClassCastException.
	 */
	private void show(Class cla, Bundle bundle) {
		// Read again on each call, so the dialog always goes to the activity NofBaseInfo holds
		// now.
		fragmentManager = NofBaseInfo.getActivity().getFragmentManager();
		try {
			// The simple class name is the tag hide() later uses to find this fragment, so each
			// dialog class has one lookup tag.
			String tag = cla.getSimpleName();
			NofBaseDialogFragment dialog = (NofBaseDialogFragment) cla.newInstance();
			if (bundle != null) {
				dialog.setArguments(bundle);
			}
			dialog.show(fragmentManager, tag);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	private FragmentManager fragmentManager;
	
	/**
	 * Only dialogs registered through addView count, so the answer reflects the views list, not
	 * the fragment manager. Returns true on the first agreement, agreement-notice or update dialog
	 * found, and false for an empty list.
	 */
	public boolean isUpdateViewOrUserAgreementViewShowing() {
		for (NofBaseDialogFragment view : views) {
			if (view instanceof NofUserAgreementDialog || view instanceof NofUserAgreementNoticeDialog || view instanceof NofUpdateDialog) {
				NofLogUtils.i("other dialog is showing:" + view.toString());
				return true;
			}
		}
		return false;
	}
	
	public void showLoginView() {
		// A login already in progress blocks a new dialog, and so does any tracked NofLoginDialog,
		// so repeated taps open at most one.
		if(!NofLoginControl.getInstance().isLogining()) {
			for (NofBaseDialogFragment view : views) {
				if (view instanceof NofLoginDialog) {
					NofLogUtils.i("already have a login dialog or update dialog");
					return;
				}
			}
			NofLogUtils.i("showLoginView");
			show(NofLoginDialog.class, null);
		}
		else{
			NofLogUtils.i("you tap too fast,game is logining!");
		}

	}
	
	public void showFindPassView() {
		NofLogUtils.i("showFindPassView");
		show(NofFindPassDialog.class, null);
	}
	
	/**
	 * Shows an in-app dialog; the overload taking a Context and title first opens
	 * NofCommonWebActivity instead.
	 */
	public void showBaseWebView(String url, String title) {
		NofLogUtils.i("showBaseWebView:" + url);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		show(NofBaseWebDialog.class, bundle);
	}
	
	public void showRegSuccessView(String account, String password) {
		NofLogUtils.i("showRegSuccessView");
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putString("password", password);
		show(NofRegSuccessDialog.class, bundle);
	}
	
	public void showPersonalView() {
		NofLogUtils.i("showPersonalView");
		show(NofPersonalDialog.class, null);
	}
	
	public void showAccountView() {
		NofLogUtils.i("showAccountView");

			show(NofAccountDialog.class, null);

	}
	
	public void showServiceView() {
		NofLogUtils.i("showServiceView");
		show(NofServiceDialog.class, null);
	}
	
	public void showBindPhoneView(boolean cancel) {
		NofLogUtils.i("showBindPhoneView");
		Bundle bundle = new Bundle();
		bundle.putBoolean("cancel", cancel);
		show(NofBindPhoneDialog.class, bundle);
	}
	
	public void showGiftView() {
		NofLogUtils.i("showGiftView");
		show(NofGiftDialog.class, null);
	}
	
	public void showGiftDetailView(String img, String name, String detail, String code) {
		NofLogUtils.i("showGiftDetailView");
		Bundle bundle = new Bundle();
		bundle.putString("img", img);
		bundle.putString("name", name);
		bundle.putString("detail", detail);
		bundle.putString("code", code);
		show(NofGiftDetailDialog.class, bundle);
	}
	
	public void showModifyPassView() {
		NofLogUtils.i("showModifyPassView");
		show(NofModifyPassDialog.class, null);
	}
	
	public void showBindIDCardView(boolean cancel) {
		NofLogUtils.i("showBindIDCardView");
		Bundle bundle = new Bundle();
		bundle.putBoolean("cancel", cancel);
		show(NofBindIDCardPromptDialog.class, bundle);
	}
	
	public void showBindIDCard(boolean cancel) {
		NofLogUtils.i("showBindIDCard");
		Bundle bundle = new Bundle();
		bundle.putBoolean("cancel", cancel);
		show(NofBindIDCardDialog.class, bundle);
	}
	
	/**
	 * The pay dialog class is picked by channel: channel "1" or a base-platform connection loads
	 * NofPayDialog, channel "56" loads the other class, and any other channel leaves payViewClazz
	 * null so nothing is shown. Classes are loaded by name, so a missing class only prints its
	 * ClassNotFoundException.
	 */
	public void showPayView() {
		NofLogUtils.i("showPayView");
		Class<?> payViewClazz = null;
		try {
			if ("1".equals(NofBaseInfo.channelId) || NofConnectSDK.getInstance().isNofBasePlatform()) {
				payViewClazz = Class.forName("com.teldetro.gamesdk.view.dialog.NofPayDialog");
			} else if ("56".equals(NofBaseInfo.channelId)) {
				payViewClazz = Class.forName("com.jyw.sdk.activity.NofYYBPayDialog");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (payViewClazz != null) {
			// isAssignableFrom also matches subclasses, so every tracked instance of the chosen
			// pay dialog is dismissed before a new one opens.
			for (NofBaseDialogFragment view : views) {
				if (payViewClazz.isAssignableFrom(view.getClass())) {
					view.dismiss();
					NofLogUtils.i("dismiss pre pay dialog");
				}
			}
			show(payViewClazz, null);
		}
	}
	
	/**
	 * An empty or null url shows a toast and returns before any logging or dialog.
	 */
	public void showWebReView(String url) {
		if (TextUtils.isEmpty(url)){
			NofUtils.showToast(NofBaseInfo.getActivity(),"支付链接错误！");
			return;
		}
		// Wallet deep links skip the web dialog and go straight to the external app. The two request
		// codes tell the results apart in onActivityResult.
		if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
			int requestCode = NofWebReDialog.START_ALIPAY_FOR_RESULT;
			if (url.startsWith("weixin://")) {
				requestCode = NofWebReDialog.START_WECHAT_FOR_RESULT;
			}
			NofBaseInfo.getActivity().startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
			String userActionId = "711";
			if (url.startsWith("weixin://")) {
				userActionId = "703";
			}
			if ("711".equals(userActionId)) {
				if ("huabei".equals(NofPayControl.getInstance().getPayWay())) {
					userActionId = "719";
				}
			}
			DataApi.getInstance().uploadUserAction(userActionId, null);
			return;
		}
		// Any other url, including plain http links, opens inside NofWebReDialog.
		NofLogUtils.i("showWebReView");
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		show(NofWebReDialog.class, bundle);
	}
	
	public void showQRCodeView(){
		NofLogUtils.i("showQRCodeView");
		show(NofShowQRCodeDialog.class, null);
	}
	
	public void showReBindPhoneView() {
		NofLogUtils.i("showReBindPhoneView");
		show(NofReBindPhoneDialog.class, null);
	}
	
	public void showGuideView(int type) {
		NofLogUtils.i("showGuideView");
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		show(NofGuideDialog.class, bundle);
	}
	
	public void showAnnouncementView() {
		NofLogUtils.i("showAnnouncementView");
		show(NofAnnouncementDialog.class, null);
	}
	
	public void showAppealDialog() {
		NofLogUtils.i("showAppealDialog");
		show(NofAppealDialog.class, null);
	}
	
	public void showAppealHistoryDialog() {
		NofLogUtils.i("showAppealHistoryDialog");
		show(NofAppealHistoryDialog.class, null);
	}
	
	public void showUserAgreementNoticeFirstRun() {
		NofLogUtils.i("showUserAgreementNoticeFirstRun");
		show(NofUserAgreementDialog.class, null);
	}
	
	public void showUserAgreementNotice() {
		NofLogUtils.i("showUserAgreementNotice");
		show(NofUserAgreementNoticeDialog.class, null);
	}
	
	public void showUpdateDialog(String updateType) {
		NofLogUtils.i("showUpdateDialog");
		Bundle bundle = new Bundle();
		bundle.putString("tag", updateType);
		show(NofUpdateDialog.class, bundle);
	}
	
	public void showExitDialog() {
		// The user action is uploaded before the dialog is shown, so it is sent even if show()
		// fails to build the dialog.
		DataApi.getInstance().uploadUserAction("630", null);
		NofLogUtils.i("showExitDialog");
		show(NofExitDialog.class, null);
	}
	
	/**
	 * putSerializable requires the listener to be Serializable, so it travels inside the fragment
	 * arguments rather than being held here.
	 */
	public void showPopDialog(String url, NofPopupsDialog.PopupDialogOnClickListener dialogOnClickListener) {
		NofLogUtils.i("showPopDialog");
		Bundle bundle = new Bundle();
		bundle.putString(NofPopupsDialog.IMGURL, url);
		bundle.putSerializable(NofPopupsDialog.IMGLISTENER, dialogOnClickListener);
		show(NofPopupsDialog.class, bundle);
	}
	
	public void showGameDurationDialog(String content) {
		NofLogUtils.i("showGameDurationDialog");
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		show(NofGameDurationDialog.class, bundle);
	}
	
	/**
	 * Only urls beginning with "http", which includes https, are handed to an external viewer
	 * through ACTION_VIEW; anything else shows a toast on the given context.
	 */
	public void showSystemWebView(Context context, String url) {
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} else {
			NofUtils.showToast(context, "url配置异常！");
		}
	}
	
	public void showSignInView() {
		show(NofSignInDialog.class, null);
	}
	
	/**
	 * Unlike the Bundle overload, this one checks the url first: an "http" url starts
	 * NofCommonWebActivity with title and url extras, and an empty or other url only shows a
	 * toast.
	 */
	public void showBaseWebView(Context context, String title, String url) {
		NofLogUtils.i("showBaseWebView："+url);
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			Intent intent = new Intent();
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.setClass(context, NofCommonWebActivity.class);
			context.startActivity(intent);
		} else {
			NofUtils.showToast(context, "正在建设中...");
		}
	}
	
	public void showLoginGiftDialog(String img, String code) {
		NofLogUtils.i("showLoginGiftDialog");
		Bundle bundle = new Bundle();
		bundle.putString("img_url", img);
		bundle.putString("code", code);
		show(NofLoginGiftDialog.class, bundle);
	}
	
	/**
	 * As with showPopDialog, the listener is stored as a Serializable argument for the dialog to
	 * read back.
	 */
	public void showGifVerifyView(NofGifVerifyCode.OnVerifyCodeCompletedListener onCompletedListener) {
		NofLogUtils.i("showGifVerifyView");
		Bundle bundle = new Bundle();
		bundle.putSerializable("listener", onCompletedListener);
		show(NofGifVerifyCode.class, bundle);
	}
	
	public void showQQNumView(String qq) {
		NofLogUtils.i("showQQNumView");
		Bundle bundle = new Bundle();
		bundle.putString("qq", qq);
		show(NofShowQQNumDialog.class, bundle);
	}
	
	public void showErrorInfoView(String errorInfo) {
		NofLogUtils.i("showErrorInfoView");
		Bundle bundle = new Bundle();
		bundle.putString("errorinfo", errorInfo);
		show(NofErrorInfoDialog.class, bundle);
	}
	
	public void showBindEmailView() {
		NofLogUtils.i("showBindEmailView");
		show(NofBindEmailDialog.class, null);
	}
	
	public void showVIPQQView(String msg, String qq) {
		NofLogUtils.i("showVIPQQView");
		Bundle bundle = new Bundle();
		bundle.putString(NofVIPQQDialog.QQ_MSG, msg);
		bundle.putString(NofVIPQQDialog.QQ_NUM, qq);
		show(NofVIPQQDialog.class, bundle);
	}
	
	public void showPayQRCodeView(String imgUrl, String payWay) {
		NofLogUtils.i("showPayQRCodeView");
		Bundle bundle = new Bundle();
		bundle.putString(NofPayQRDialog.IMGURL, imgUrl);
		bundle.putString(NofPayQRDialog.PAYWAY, payWay);
		show(NofPayQRDialog.class, bundle);
	}
	
	public void showHalfSizeWebView(String url) {
		NofLogUtils.i("showHalfSizeWebView");
		Bundle bundle = new Bundle();
		bundle.putString(NofHalfSizeWebDialog.URL, url);
		show(NofHalfSizeWebDialog.class, bundle);
	}
	
	/**
	 * permission_necessity is a boxed Boolean unboxed by putBoolean, so passing null throws a
	 * NullPointerException.
	 */
	public void showPermissionView(String permission_title,String permission_content,String permission,String permission_notice,Boolean permission_necessity) {
		NofLogUtils.i("showPermissionView");
		Bundle bundle = new Bundle();
		bundle.putString("permission_title", permission_title);
		bundle.putString("permission_content", permission_content);
		bundle.putString("permission", permission);
		bundle.putString("permission_notice", permission_notice);
		bundle.putBoolean("permission_necessity", permission_necessity);
		show(NofPermissionDialog.class, bundle);
	}
	
	/**
	 * Ignores null and any view already present by equals, so each dialog appears in the list at
	 * most once.
	 */
	public void addView(NofBaseDialogFragment view) {
		if (!views.contains(view)) {
			if (view != null) {
				views.add(view);				
			}
		}
	}
	
	/**
	 * Removes the first equal entry; a view not in the list leaves it unchanged.
	 */
	public void removeView(NofBaseDialogFragment view) {
		views.remove(view);
	}
	
	/**
	 * Finds the fragment by the simple class name tag that show() used, so only a dialog opened
	 * through show() under that class is found. dismissAllowingStateLoss lets this run even after
	 * the activity has saved its state.
	 */
	public void hide(Class cla) {
		String tag = cla.getSimpleName();
		fragmentManager = NofBaseInfo.getActivity().getFragmentManager();
		NofBaseDialogFragment dialog = (NofBaseDialogFragment) fragmentManager.findFragmentByTag(tag);
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}
	}
	
	/**
	 * Dismisses only the most recently added tracked dialog and leaves the list itself unchanged;
	 * an empty list does nothing.
	 */
	public void back() {
		if (views.size() > 0) {
			NofBaseDialogFragment dialogFragment = views.get(views.size() - 1);
			if (dialogFragment != null) {
				dialogFragment.dismissAllowingStateLoss();				
			}
		}
	}
	
	/**
	 * Every tracked dialog is dismissed and the floating button destroyed before the instance is
	 * cleared, so a later getInstance starts with no tracked views.
	 */
	public void destroy() {
		for (NofBaseDialogFragment view : views) {
			if(view != null) {
				view.dismissAllowingStateLoss();
			}
		}
		NofFloatButton.getInstance().destroy();
		instance = null;
	}

}
