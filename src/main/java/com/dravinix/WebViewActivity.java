/*
 * Shows the page named by the intent's url extra in a WebView, with a phone field that opens the
 * dialer and an ad view below. The page URL is shared through UserContext.sWebViewUrl: onCreate
 * compares the new URL against it to decide whether to show a loading dialog, then stores the new
 * URL, and onDestroy clears it. Each resume also feeds AppRater's launch count.
 */
package com.dravinix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;

import com.melmeren.R;
import com.dravinix.lib.AppRater;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

public class WebViewActivity extends Activity implements AdHttpListener {
	private WebView browser;
	private MobileAdView adView = null;
	private String mTargetURL = "";
	private ImageButton mCallBtn;
	private EditText mEntryPhoneField;
	private ProgressDialog mProgressDialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        
        mEntryPhoneField = (EditText)findViewById(R.id.edit_phone);
        mCallBtn = (ImageButton)findViewById(R.id.call_button);
        mCallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input does nothing; ACTION_DIAL only fills the dialer with the number, and
				// the user still places the call.
				if(mEntryPhoneField.getText().toString().length()>0) {

				Uri uri = Uri.parse("tel:" + mEntryPhoneField.getText().toString());
				    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				    startActivity(intent);
					
				}
			}
		});
        
        
        
        browser = (WebView) findViewById(R.id.webkit);
        browser.getSettings().setJavaScriptEnabled(true);
        mTargetURL = getIntent().getStringExtra("url");
        
        // A URL different from the one last recorded gets a blocking progress dialog and a client
        // that keeps link clicks inside this WebView and closes the dialog when a page finishes.
        // Reopening the same URL loads it plainly, with neither.
        if(!UserContext.sWebViewUrl.equals(mTargetURL)) {
            browser.loadUrl(mTargetURL);
            final ProgressDialog myProgressDialog = ProgressDialog.show(WebViewActivity.this,                        
                    "Loading...", getText(R.string.loading_caution_desc), true);
            // Kept so onDestroy can dismiss a dialog still showing; it stays null in the same-URL
            // path.
            mProgressDialog = myProgressDialog;
            browser.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {                
                    view.loadUrl(url);                
                    return true;            
                }            
                public void onPageFinished(WebView view, String url) {                 
                    if(myProgressDialog .isShowing()) {                     
                        myProgressDialog.dismiss();                
                    }            
                }        
            });
        } else {
        	mTargetURL = getIntent().getStringExtra("url");
        	browser.loadUrl(mTargetURL);
        }
        
        // Recorded even when unchanged; onDestroy resets it to empty, so the next instance shows
        // the dialog again.
        UserContext.sWebViewUrl = mTargetURL;
        

        AdConfig.setClientId("YOUR_DAUM_AD_CLIENT_ID");
        adView = (MobileAdView) findViewById(R.id.daumAdview);
        adView.setRequestInterval(30);
        adView.setAdListener(this);
        adView.setVisibility(View.VISIBLE);
    }
    
    @Override
	public void onResume()
    {
    	super.onResume();
    	// Runs on every resume, not only at launch, so coming back to this screen also raises
    	// AppRater's count toward its prompt.
    	AppRater.app_launched(this);
    }
    
    @Override 
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	System.out.println("##WebViewActivity:destroy");
    	// Only the changed-URL path creates the dialog, hence the null check.
    	if(mProgressDialog != null) {
    		mProgressDialog.dismiss();
    	}
    	UserContext.sWebViewUrl = "";
    	
    	// Releases the ad view and clears the reference, so a repeat call finds null and skips it.
    	if(adView != null) {
    		adView.destroy();
    		adView = null;
    	}
    }
    
	private class WebViewExtend extends WebViewClient {        
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}
	}
	@Override
	public void didDownloadAd_AdListener() {
		
	}

	@Override
	public void failedDownloadAd_AdListener(int code, String message) {
	}
}
