/*
 * Stand-in for the Daum mobile ad library (net.daum.mobilead), an ad service that is not rebuilt:
 * the banner fetches nothing and shows a plain placeholder box.
 */
package net.daum.mobilead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MobileAdView extends View {
	private int requestInterval;
	private AdHttpListener listener;

	public MobileAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xCF, 0xD8, 0xDC));
	}

	public void setRequestInterval(int seconds) {
		requestInterval = seconds;
	}

	public void setAdListener(AdHttpListener adListener) {
		listener = adListener;
	}

	public void destroy() {
		listener = null;
	}
}
