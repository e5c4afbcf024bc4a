// Stand-in for the ad SDK's view (stubs/): an ad service is not rebuilt here; this view loads and shows nothing.
package com.baida2.ads;

import android.content.Context;
import android.view.View;

public class baida2AdView extends View {

	private int mAutoRefreshSeconds;
	private AdSenseSpec mAdSenseSpec;

	public baida2AdView(final Context pContext) {
		super(pContext);
	}

	public void setAutoRefreshSeconds(final int pSeconds) {
		mAutoRefreshSeconds = pSeconds;
	}

	/** Keeps the spec; no request is made. */
	public void showAds(final AdSenseSpec pAdSenseSpec) {
		mAdSenseSpec = pAdSenseSpec;
	}
}
