/*
 * Obtains the device OAID through MdidSdkHelper and lets callers block briefly until the
 * asynchronous answer arrives. preloadOaid sets pending under lock and starts the SDK; result
 * codes that end the attempt clear pending, and the others leave it set for the listener. The
 * listener's OnSupport stores any non-empty OAID, clears pending and calls notifyAll, which wakes
 * getOaid; getOaid waits at most three seconds while pending. fetch wraps getOaid's value in a
 * Holder.State, turning null into "".
 */
package com.u2020.sdk.logging.util;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the OAID through MdidSdkHelper.
 *
 */
public final class OaidHelper {

    /**
     * Guards the single re-call of preloadOaid for result code 1008614. It is never reset, so that
     * re-call happens at most once per instance.
     */
    public final AtomicBoolean preloadInFlight = new AtomicBoolean();

    /**
     * Volatile so the listener thread's clear is visible; both writers also hold lock.
     */
    public volatile boolean pending = false;
    public String errorMessage;
    public String oaid;

    public final Object lock = new Object();
    public IIdentifierListener listener = new IIdentifierListener() {
        @Override
        public void OnSupport(boolean isSupport, IdSupplier supplier) {
            try {
                ComberLog.log("com.bun.supplier.IIdentifierListener.OnSupport isSupport=" + isSupport);
                if (isSupport && supplier != null && !TextUtils.isEmpty(supplier.getOAID())) {
                    saveOaid(supplier.getOAID());
                }
                // The answer, with or without an OAID, wakes a getOaid call that is waiting on lock.
                synchronized (lock) {
                    pending = false;
                    lock.notifyAll();
                }
            } catch (Throwable t) {
                ComberLog.log("identifier", t);
            }
        }
    };

    /**
     * Ignores empty ids, so a later empty answer never clears an OAID that is already stored.
     */
    private synchronized void saveOaid(String oaid) {
        ComberLog.debug("setupOaid id=" + oaid + ", oaid=" + this.oaid);
        if (!TextUtils.isEmpty(oaid)) {
            if (!oaid.equals(this.oaid)) {
                this.oaid = oaid;
            }
        }
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }

    public void preloadOaid(Context context) {
        synchronized (lock) {
            pending = true;
            try {
                int errCode = initSdk(context);
                // Codes that set pending to false end any wait at once. 1008614 and unknown codes
                // leave pending true, so getOaid waits for the listener or for the three-second
                // timeout.
                if (errCode == 1008612) {
                    errorMessage = "getOaid 1008612 不支持的设备";
                    pending = false;
                } else if (errCode == 1008613) {
                    errorMessage = "getOaid 1008613 加载配置文件出错";
                    pending = false;
                } else if (errCode == 1008611) {
                    errorMessage = "getOaid 1008611 不支持的设备厂商";
                    pending = false;
                } else if (errCode == 1008614) {
                    // The nested call re-enters lock, which Java monitors allow, and starts the
                    // SDK once more; compareAndSet limits this to the first 1008614 seen.
                    if (preloadInFlight.compareAndSet(false, true)) {
                        preloadOaid(context);
                    }

                    errorMessage = "getOaid 1008614 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
                } else if (errCode == 1008615) {
                    errorMessage = "getOaid 1008615 反射调用出错";
                    pending = false;
                } else if (errCode == 0) {
                    errorMessage = "getOaid 0";
                    pending = false;
                } else {
                    errorMessage = "getOaid unknown resultCode=" + errCode;
                }
                ComberLog.log(errorMessage);
            } catch (Throwable th) {
                ComberLog.log("preloadOaid", th);
            }
        }
    }

    public OaidSource.OaidResult getOaid(Context context) {
        synchronized (lock) {
            if (pending) {
                try {
                    // Waits up to 3000 ms, once; the wait releases lock so the listener can
                    // acquire it. After a timeout or spurious wakeup, the method returns whatever
                    // oaid holds, possibly null.
                    lock.wait(3 * 1000);
                } catch (InterruptedException e) {
                    ComberLog.log("getOaid", e);
                }
            }

            OaidSource.OaidResult oaidResult = new OaidSource.OaidResult();
            oaidResult.oaidValue = oaid;

            return oaidResult;
        }
    }

    /**
     * The OAID as fetch found it; oaid and value are "" when the device has none.
     */
    public Holder.State fetch(Context context) {
        Holder.State state = new Holder.State();
        String value = getOaid(context).oaidValue;
        state.oaid = value == null ? "" : value;
        state.value = state.oaid;
        state.ready = true;
        return state;
    }

    public static final class Holder {

        public static final class State {
            public String oaid = "";
            public String value = "";
            public boolean ready;
            public boolean fetched;
        }
    }

    public interface OaidSource {
        boolean isSupported(Context context);
        OaidResult loadOaid(Context context);

        class OaidResult {
            public String oaidValue;
            public boolean limitTracking;
        }
    }

}
