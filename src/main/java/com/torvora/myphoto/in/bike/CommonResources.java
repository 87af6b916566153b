/*
 * Static bitmaps read across screens: SelectOption's photo in two fields, and ShareImage's
 * composition.
 */
package com.torvora.myphoto.in.bike;

import android.graphics.Bitmap;

/** Bitmaps handed from screen to screen. */
public class CommonResources {

	public static Bitmap bmA, bmA_original, lastcreateimage;
}
