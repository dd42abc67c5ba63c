// Stand-in for the ad service's ad size (not rebuilt).
package com.google.ads;

public class AdSize {
	/**
	 * Holds no width or height, unlike the library's 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
