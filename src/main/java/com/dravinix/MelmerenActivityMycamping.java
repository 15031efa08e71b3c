/*
 * Shows the fixed melmeren_mycamping layout when created, with no other behavior.
 */
package com.dravinix;

import android.app.Activity;
import android.os.Bundle;

import com.melmeren.R;

public class MelmerenActivityMycamping extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.melmeren_mycamping);
	}
}
