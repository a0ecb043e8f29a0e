/*
 * Stand-in for the MSA OAID SDK (a device service that no registry serves): the called members only.
 */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
