/*
 * Counts calls to app_launched in its own preferences and, from the fourth call on, shows a dialog
 * asking the user to rate the app. The count and the first-call time persist in the apprater
 * preferences. A boolean flag in the same file, set by any dialog button, makes every later call
 * return at once. showRateDialog shares the caller's editor, so its buttons write that flag into
 * the same preferences.
 */
package com.dravinix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AppRater {
    private final static String APP_TITLE = "캠핑지도";
    private final static String APP_PNAME = "com.melmeren";

    /**
     * Added as is to a millisecond timestamp; at 0 the time check always passes, so only the
     * launch count gates the prompt.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;
    private final static int LAUNCHES_UNTIL_PROMPT = 4;
    
    public static void app_launched(Context mContext)
    {
    	SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE); 
        // Once any dialog button has set this flag, nothing is counted or committed and the dialog
        // never shows again.
        if (prefs.getBoolean("다시는 물어보지 않기", false)) 
        { 
            return ; 
        } 
     
        SharedPreferences.Editor editor = prefs.edit(); 
     
        // A missing count reads as 0, so the first call stores 1.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        Log.v("ㅆㅆㅆ", "호출횟수:" + launch_count);

        // A stored 0 means no earlier call; the current time is recorded once and kept on later
        // calls.
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0); 
        if (date_firstLaunch == 0) 
        { 
            date_firstLaunch = System.currentTimeMillis(); 
            editor.putLong("date_firstlaunch", date_firstLaunch); 
        } 
     
        // Example: with no flag, calls one to three only count; the fourth stores 4 and shows the
        // dialog. Closing it without a button leaves the flag unset, so the fifth and later calls
        // show it again.
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
        { 
            if (System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT) 
           {
                // The same editor is passed in; a button press commits it again, and the pending
                // launch count is committed below either way.
                showRateDialog(mContext, editor); 
            } 
        } 
     
        editor.commit(); 
    } 
 
    /**
     * Builds a plain Dialog with a vertical layout of one message and six buttons. Every button
     * stores the flag through editor, commits it, then dismisses; only the first also opens the
     * market details page for APP_PNAME. With a null editor the buttons only close the dialog, and
     * the prompt keeps returning.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) 
    { 
        final Dialog dialog = new Dialog(mContext); 
        dialog.setTitle(APP_TITLE +" 어플 리뷰하기"); 
     
        LinearLayout ll = new LinearLayout(mContext); 
        ll.setOrientation(LinearLayout.VERTICAL); 
        ll.setBackgroundColor(Color.TRANSPARENT);
     
        TextView tv = new TextView(mContext); 
        tv.setText("만약 " +APP_TITLE+ " 어플의 정보가 유용 하였다면, 더 많은 캠퍼들의 공유를 위해 한번만 평점주기를 부탁드리겠습니다. 감사합니다.^^"); 
        // Width is given in pixels.
        tv.setWidth(400); 
        tv.setPadding(20, 0, 20, 10); 
        tv.setTextColor(Color.GREEN);
        ll.addView(tv); 
     
        Button b1 = new Button(mContext); 
        b1.setText("평점주기(★★★★★)"); 
        b1.setOnClickListener(
        	new View.OnClickListener() { 
            public void onClick(View v) 
            { 
                    if (editor != null) 
                    { 
                        editor.putBoolean("다시는 물어보지 않기", true); 
                        editor.commit(); 
                    } 
                    Toast.makeText(v.getContext(), "정말 감사합니다. 마켓에서 평점주기에서 별 5개 설정을 부탁드리겠습니다. 잠시 마켓리뷰화면으로 이동합니다.", Toast.LENGTH_LONG).show();
                    // The market URI names the package in APP_PNAME, so that constant must match
                    // the app's package for the link to reach its page.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
                    		Uri.parse("market://details?id=" + APP_PNAME ))); 
                    dialog.dismiss(); 
                } 
            }); 
        ll.addView(b1); 
     
        Button b11 = new Button(mContext); 
        // The lower-rated buttons open nothing; like the decline button, they only store the flag
        // and dismiss.
        b11.setText("평점주기(★★★★☆)"); 
        b11.setOnClickListener(
            	new View.OnClickListener() { 
                public void onClick(View v) 
                { 
                        if (editor != null) 
                        { 
                            editor.putBoolean("다시는 물어보지 않기", true); 
                            editor.commit(); 
                        } 
                        dialog.dismiss(); 
                    } 
                });
        ll.addView(b11); 
     
        Button b12 = new Button(mContext); 
        b12.setText("평점주기(★★★☆☆)"); 
        b12.setOnClickListener(
            	new View.OnClickListener() { 
                public void onClick(View v) 
                { 
                        if (editor != null) 
                        { 
                            editor.putBoolean("다시는 물어보지 않기", true); 
                            editor.commit(); 
                        } 
                        dialog.dismiss(); 
                    } 
                });
        ll.addView(b12); 
     
        Button b13 = new Button(mContext); 
        b13.setText("평점주기(★★☆☆☆)"); 
        b13.setOnClickListener(
            	new View.OnClickListener() { 
                public void onClick(View v) 
                { 
                        if (editor != null) 
                        { 
                            editor.putBoolean("다시는 물어보지 않기", true); 
                            editor.commit(); 
                        } 
                        dialog.dismiss(); 
                    } 
                });
        ll.addView(b13); 
     
        Button b14 = new Button(mContext); 
        b14.setText("평점주기(★☆☆☆☆)"); 
        b14.setOnClickListener(
            	new View.OnClickListener() { 
                public void onClick(View v) 
                { 
                        if (editor != null) 
                        { 
                            editor.putBoolean("다시는 물어보지 않기", true); 
                            editor.commit(); 
                        } 
                        dialog.dismiss(); 
                    } 
                });
        ll.addView(b14); 
     
        Button b3 = new Button(mContext); 
        b3.setText("평점을 주지 않겠습니다."); 
        b3.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) 
            { 
                if (editor != null) 
                { 
                    editor.putBoolean("다시는 물어보지 않기", true); 
                    editor.commit(); 
                } 
                dialog.dismiss(); 
            } 
        }); 
        ll.addView(b3); 
     
        dialog.setContentView(ll); 
        dialog.show();         
    } 
}
