/*
 * Three deployment stages, DEV, QA and PROD, with no codes attached.
 */
package com.alnotix.android.common.model;

public enum Stage {DEV, QA, PROD}
