// Stand-in for the ad service's InterstitialAd: a load fails unless a test sets fill; show()
// answers as a closed ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	public static boolean fill;
	private final Handler main = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		main.post(() -> {
			if (fill) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(3); // no fill
			}
		});
	}

	/**
	 * Closes at once; the real ad displays first.
	 */
	public void show() {
		main.post(() -> listener.onAdClosed());
	}
}
