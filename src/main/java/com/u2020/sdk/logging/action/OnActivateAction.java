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

    if (SdkFacade.oaidInfo == null || SdkFacade.oaidInfo.oaid.length() == 0) {
      OaidHelper oaidHelper = new OaidHelper();
      oaidHelper.init(context);
      SdkFacade.oaidInfo = oaidHelper.fetch(context);
      SdkFacade.oaidInfo.fetched = true;
      SdkFacade.getOaidObserver().valid(SdkFacade.oaidInfo.oaid);

      ComberLog.log("oaid_" + SdkFacade.oaidInfo.oaid);
    }

    ParamCache cache = new ParamCache();
    cache.putParam(ParamKeys.oaid, SdkFacade.oaidInfo.oaid);
    SdkFacade.setParamCache(cache);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || DeviceUtils.hasPermission(context, DeviceUtils.phoneStatePermission)) {
      SdkFacade.activate();
    }
  }
}
