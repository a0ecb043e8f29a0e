package com.teldetro.gamesdk.utils;

import android.content.Context;

import com.teldetro.gamesdk.net.model.NofLoginInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Saved accounts. Every account that logged in stands in Constants.ACCOUNT_FILE_PATH, a JSON
 * array of {"u","p"} objects, oldest first; the last one to log in is also kept in the
 * preferences file nof_xml.
 */
public class NofLoginInfoUtils {

    /**
     * The saved accounts, oldest first; an empty list when there are none.
     */
    public static List<NofLoginInfoBean> getLoginInfoFormSDCard() {
        // Every path below returns this list, so callers never get null.
        List<NofLoginInfoBean> list = new ArrayList<>();
        File file = new File(Constants.ACCOUNT_FILE_PATH);
        if (!file.exists()) {
            return list;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The whole file goes into one buffer; the loop repeats because read may return fewer
            // bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int len = in.read(data, read, data.length - read);
                if (len < 0) {
                    // A file that shrinks while being read stops the loop, and only the bytes read
                    // are decoded.
                    break;
                }
                read += len;
            }
            JSONArray array = new JSONArray(new String(data, 0, read, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives "" for a missing "u" or "p", so an incomplete entry still loads.
                list.add(new NofLoginInfoBean(item.optString("u"), item.optString("p")));
            }
        } catch (IOException | JSONException e) {
            NofLogUtils.e("getLoginInfoFormSDCard: " + e);
        }
        return list;
    }

    /**
     * The account that logged in last; its fields are "" when none has.
     */
    public static NofLoginInfoBean getLastLoginInfo(Context context) {
        // getString returns "" for a missing key, so before any login both fields are "".
        return new NofLoginInfoBean(
                NofSharedPreferencesUtils.getString(context, Constants.NOF_XML, Constants.NOF_ACCOUNT),
                NofSharedPreferencesUtils.getString(context, Constants.NOF_XML, Constants.NOF_PASSWORD));
    }

    /**
     * Records a login: the account moves to the end of the saved list and becomes the last login.
     */
    public static void saveLoginInfo(Context context, String account, String password) {
        // The preferences are written before the file, so the last login is kept even when the
        // file can't be written.
        NofSharedPreferencesUtils.setParam(context, Constants.NOF_XML, Constants.NOF_ACCOUNT, account);
        NofSharedPreferencesUtils.setParam(context, Constants.NOF_XML, Constants.NOF_PASSWORD, password);
        // Every entry with this account is dropped first, so each account appears once and this
        // login ends up last: [a, b, c] with b gives [a, c, b].
        List<NofLoginInfoBean> list = withoutAccount(account);
        list.add(new NofLoginInfoBean(account, password));
        write(list);
    }

    /**
     * Only the file changes; the last-login preferences still hold the account.
     */
    public static void delAccountFormSDCard(String account) {
        write(withoutAccount(account));
    }

    private static List<NofLoginInfoBean> withoutAccount(String account) {
        List<NofLoginInfoBean> list = getLoginInfoFormSDCard();
        Iterator<NofLoginInfoBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Exact, case-sensitive match; a null account matches nothing.
            if (iterator.next().getU().equals(account)) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Rewrites the whole file from the list; an empty list is written as "[]".
     */
    private static void write(List<NofLoginInfoBean> list) {
        JSONArray array = new JSONArray();
        try {
            for (NofLoginInfoBean bean : list) {
                array.put(new JSONObject().put("u", bean.getU()).put("p", bean.getP()));
            }
            File file = new File(Constants.ACCOUNT_FILE_PATH);
            // When the folder can't be made, nothing is written and the old file stays as it was.
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                NofLogUtils.e("can't make " + Constants.ACCOUNT_DIR_PATH);
                return;
            }
            // Opening the stream truncates the file before the new text is written.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(array.toString().getBytes("UTF-8"));
            }
        } catch (IOException | JSONException e) {
            NofLogUtils.e("save login info: " + e);
        }
    }
}
