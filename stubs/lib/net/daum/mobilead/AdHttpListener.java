/*
 * Stand-in for the Daum mobile ad library (net.daum.mobilead): the listener of an ad download.
 */
package net.daum.mobilead;

public interface AdHttpListener {
	void didDownloadAd_AdListener();

	void failedDownloadAd_AdListener(int code, String message);
}
