package com.dravinix;

import android.app.Activity;
import android.os.Bundle;

import com.melmeren.R;

public class MelmerenActivityDetailView extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the Blog and Map tabs.
        setContentView(R.layout.melmeren_mycamping);
	}
}
