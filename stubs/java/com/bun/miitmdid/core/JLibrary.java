/*
 * Stand-in for the MSA OAID SDK (a device service that no registry serves): the called members
 * only, answering as a device without the service does.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /** Loads the SDK's native part; a device without the service has nothing to load. */
    public static void InitEntry(Context context) {
    }
}
