/*
 * Holds ad unit ID strings; ExitActivity reads exit for its interstitial ad.
 */
package com.quarefen.adsutil;

public class AdsUtil {
	
	public static String loctal ="YOUR_LOCTAL_AD_UNIT_ID";
	public static String exit ="YOUR_EXIT_AD_UNIT_ID";
}
