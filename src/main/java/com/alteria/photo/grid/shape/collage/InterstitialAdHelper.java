/*
 * Wraps one InterstitialAd whose unit id comes from a string resource, and it starts loading as
 * soon as it is constructed. reloadAd requests a new ad with the same shared AdRequest.
 * showAndReload shows the ad only if one has finished loading, then always requests the next one.
 */
package com.alteria.photo.grid.shape.collage;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdHelper {

	private InterstitialAd interstitialAd ;
	AdRequest adRequest = new AdRequest.Builder().build();

	public InterstitialAdHelper(Context context) {
		// Create the interstitial.
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context
				.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
		interstitialAd.loadAd(adRequest);
	}

	public void reloadAd() {
		interstitialAd.loadAd(adRequest);
	}
	
	public void showAndReload(){
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		// Then load another interstitial.
		reloadAd();
	}

}
