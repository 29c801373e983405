// Stand-in for the ad service's AdRequest (no ad SDK or ad server here): a request with nothing in
// it, made by Builder().build().
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
