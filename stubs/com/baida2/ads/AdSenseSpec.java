// Stand-in for the ad SDK's request settings (stubs/): keeps what its chained setters give.
package com.baida2.ads;

public class AdSenseSpec {

	public enum AdType {
		TEXT_IMAGE
	}

	private final String mClientId;
	private String mCompanyName;
	private String mAppName;
	private String mChannel;
	private AdType mAdType;
	private boolean mAdTestEnabled;
	private String mKeywords;

	public AdSenseSpec(final String pClientId) {
		mClientId = pClientId;
	}

	public AdSenseSpec setCompanyName(final String pCompanyName) {
		mCompanyName = pCompanyName;
		return this;
	}

	public AdSenseSpec setAppName(final String pAppName) {
		mAppName = pAppName;
		return this;
	}

	public AdSenseSpec setChannel(final String pChannel) {
		mChannel = pChannel;
		return this;
	}

	public AdSenseSpec setAdType(final AdType pAdType) {
		mAdType = pAdType;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(final boolean pAdTestEnabled) {
		mAdTestEnabled = pAdTestEnabled;
		return this;
	}

	public AdSenseSpec setKeywords(final String pKeywords) {
		mKeywords = pKeywords;
		return this;
	}
}
