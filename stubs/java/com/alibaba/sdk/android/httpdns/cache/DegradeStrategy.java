/*
 * Stand-in for the Aliyun HTTP DNS SDK, which no registry serves: the called members only. It
 * resolves names with the machine's resolver and keeps them in the app's own ResultCache.
 */
package com.alibaba.sdk.android.httpdns.cache;

/** Told by the HTTP resolver when it fails (degrade) and when it answers again (recover). */
public interface DegradeStrategy {

    void degrade();

    void recover();
}
