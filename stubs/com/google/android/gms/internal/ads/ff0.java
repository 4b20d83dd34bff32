/*
 * Stand-in for an internal of the Google Mobile Ads SDK (its short name ff0): a media player's
 * identity, handed to a MediaRenderer.
 */
package com.google.android.gms.internal.ads;

public class ff0 {
}
