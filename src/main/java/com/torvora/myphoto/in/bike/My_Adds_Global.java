/*
 * Holds interid and the frame drawables, which Frames lists in order by index.
 */
package com.torvora.myphoto.in.bike;

public class My_Adds_Global {

	// Google's sample unit: the app's own goes here.
	public static String interid = "ca-app-pub-3940256099942544/1033173712";

	public static int[] mThumbIds = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3 };
}
