/*
 * Stand-in for an internal of the Google Mobile Ads SDK: a MediaRenderer that cannot write a buffer.
 */
package com.google.android.gms.internal.ads;

public class zznu extends Exception {
}
