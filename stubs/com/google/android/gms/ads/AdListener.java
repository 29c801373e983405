// Stand-in for the ad service's AdListener (no ad SDK or ad server here): only the calls this app
// overrides, each doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
