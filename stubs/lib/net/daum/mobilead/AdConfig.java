/*
 * Stand-in for the Daum mobile ad library (net.daum.mobilead), an ad service that is not rebuilt:
 * it keeps the client id and fetches nothing.
 */
package net.daum.mobilead;

public class AdConfig {
	private static String clientId;

	public static void setClientId(String id) {
		clientId = id;
	}
}
