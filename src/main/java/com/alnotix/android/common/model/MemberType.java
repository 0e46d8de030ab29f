/*
 * Kinds of member with no explicit codes; only the name and the ordinal identify them.
 */
package com.alnotix.android.common.model;

public enum MemberType {
    Shipper,
    Carrier,
    Broker,
    Driver, Company
}
