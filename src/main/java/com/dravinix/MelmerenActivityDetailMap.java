/*
 * Map tab content; like the blog and list tabs, it only inflates the melmeren_mycamping layout.
 */
package com.dravinix;

import android.app.Activity;
import android.os.Bundle;

import com.melmeren.R;

public class MelmerenActivityDetailMap extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.melmeren_mycamping);
	}
}
