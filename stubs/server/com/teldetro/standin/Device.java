/*
 * The device's part under Robolectric, which stands in for a phone: lets the app's main thread run
 * until something shows, and reads what the screen shows (the SDK's open dialogs and their texts,
 * other dialogs, the last toast).
 */
package com.teldetro.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Device {

    private Device() {
    }

    /** Runs the main looper (and waits for the network) until done holds; false after millis. */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The SDK's dialog of that class when it is open, else null. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialog(Activity activity, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(cls.getSimpleName());
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? (T) fragment : null;
    }

    /** Every text shown under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** What the screen shows: the SDK's open dialogs, other open dialogs and the last toast. */
    public static String screen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                sb.append("dialog ").append(fragment.getClass().getSimpleName()).append(": ")
                        .append(texts(fragment.getView())).append('\n');
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && !isFragmentDialog(activity, dialog)) {
                sb.append("dialog ").append(dialog.getClass().getSimpleName()).append(": ")
                        .append(texts(dialog.getWindow().getDecorView())).append('\n');
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    private static boolean isFragmentDialog(Activity activity, Dialog dialog) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                return true;
            }
        }
        return false;
    }
}
