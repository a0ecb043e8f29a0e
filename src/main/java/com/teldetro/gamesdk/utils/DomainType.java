/*
 * Names domain groups; baseDomain.name() is used as a key into the decoded domain JSON.
 */
package com.teldetro.gamesdk.utils;

public enum DomainType {
    baseDomain,
    dataDomain,
    tjDomain,
    heartDomain,
}
