/*
 * Runs activation: fetches an OAID if none is held, puts it into a fresh common-parameter cache,
 * then triggers activation when the platform or granted permissions allow it.
 */
package com.u2020.sdk.logging.action;

import android.content.Context;
import android.os.Build;

import com.u2020.sdk.logging.facade.ParamCache;
import com.u2020.sdk.logging.facade.ParamCache.ParamKeys;
import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.OaidHelper;

/**
 * 激活实现类
 *
 */
public class OnActivateAction implements Runnable {

  @Override public void run() {

    Context context = SdkFacade.getContext();

    // The OAID is fetched only when no state exists yet or its oaid is empty; otherwise the held
    // state is reused.
    if (SdkFacade.observerState == null || SdkFacade.observerState.oaid.length() == 0) {
      OaidHelper oaidHelper = new OaidHelper();
      oaidHelper.preloadOaid(context);
      SdkFacade.observerState = oaidHelper.fetch(context);
      SdkFacade.observerState.fetched = true;
      SdkFacade.getOaidObserver().valid(SdkFacade.observerState.oaid);

      ComberLog.log("oaid_" + SdkFacade.observerState.oaid);
    }

    ParamCache cache = new ParamCache();
    cache.putParam(ParamKeys.oaid, SdkFacade.observerState.oaid);
    SdkFacade.setCombParam(cache);

    // Below API 23 permissions are granted at install, so activation proceeds; from API 23 on it
    // needs the phone permissions granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || DeviceUtils.hasPermissions(context, DeviceUtils.PHONE_PERMISSIONS)) {
      SdkFacade.activate();
    }
  }
}
