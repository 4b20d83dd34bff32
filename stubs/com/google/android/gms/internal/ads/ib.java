/*
 * Stand-in for an internal of the Google Mobile Ads SDK (its short name ib), a part of AdComponents.
 */
package com.google.android.gms.internal.ads;

public class ib {
}
