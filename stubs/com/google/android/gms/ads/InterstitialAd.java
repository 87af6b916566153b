// Stand-in for the ad service's InterstitialAd (not served here): it logs each ad request,
// and no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Only logs; the library requests an ad.
	 */
	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "ad request");
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
