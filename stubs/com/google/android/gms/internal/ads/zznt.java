/*
 * Stand-in for an internal of the Google Mobile Ads SDK: a MediaRenderer that cannot be configured.
 */
package com.google.android.gms.internal.ads;

public class zznt extends Exception {
}
