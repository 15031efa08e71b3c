/*
 * Edits the alert settings held in static UserContext fields: keyword, interval index, alert
 * toggle, and sid and spd from the user_id and user_pwd boxes. onResume copies UserContext into
 * the widgets, and onPause copies the widgets back. Because of this, edits reach UserContext when
 * the screen is left, even without pressing apply. The apply button writes the same fields and
 * then starts or stops NotiService, which reads them on each polling cycle.
 */
package com.dravinix;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melmeren.R;

public class SettingActivity extends Activity {
    private EditText  mKeyword;
    private Spinner   mSearchIntervalSpinner;
    private ToggleButton  mUseAlarmBtn;
    private ImageButton   mApplyBtn;
    private EditText mId, mPwd;

    private PendingIntent mAlarmSender;
   
    // The alarm toggle does nothing on click; settings are applied by the apply button.
    private OnClickListener mStartAlarmListener = new OnClickListener() {
        public void onClick(View v) {
        }
    };
    
    void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("##setting:create");
        setContentView(R.layout.setting);

        mKeyword = (EditText)findViewById(R.id.edit_keyword);
        mSearchIntervalSpinner = (Spinner)findViewById(R.id.spinner_interval);
        mUseAlarmBtn = (ToggleButton)findViewById(R.id.noti_toggle_btn);
        mId = (EditText)findViewById(R.id.user_id);
        mPwd = (EditText)findViewById(R.id.user_pwd);
        mApplyBtn = (ImageButton)findViewById(R.id.apply_btn);
        mApplyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserContext.sSearchKeyword = mKeyword.getText().toString();
                // The stored position indexes UserContext.sIntervalArray in NotiService, so
                // interval_array has to list its entries in the same order and count.
                UserContext.sIntervalPos = mSearchIntervalSpinner.getSelectedItemPosition();
                UserContext.sUseAlarmFlag = mUseAlarmBtn.isChecked();
                UserContext.sid = mId.getText().toString();
                UserContext.spd = mPwd.getText().toString();

                if ( mUseAlarmBtn.isChecked() ) {
                    // Stopping first destroys a running service and creates it again, so its
                    // worker thread restarts with a new interval deadline instead of the old one.
                    stopService(new Intent(SettingActivity.this, NotiService.class));
                    Toast.makeText(SettingActivity.this, R.string.repeating_scheduled,
                            Toast.LENGTH_LONG).show();

                    startService(new Intent(SettingActivity.this, NotiService.class));
                } else {
                    // NotiService's onDestroy also removes any notification it posted.
                    stopService(new Intent(SettingActivity.this, NotiService.class));
                    Toast.makeText(SettingActivity.this, R.string.repeating_unscheduled,
                            Toast.LENGTH_SHORT).show();
                }
            }        
        });

        // Populate the interval spinner.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.interval_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSearchIntervalSpinner.setAdapter(adapter);
        // Selection changes are not applied here; the position is read by apply and by onPause.
        mSearchIntervalSpinner.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    }
        
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Shows a caution toast when the spinner ends up with no selection.
                        CharSequence msg = getText(R.string.no_selection_caution);
                        showToast(msg);
                    }
          
                }
        );

        // Watch for button clicks.

        mAlarmSender = PendingIntent.getService(this, 0, new Intent(this, NotiService.class), 0);
        mUseAlarmBtn.setOnClickListener(mStartAlarmListener);
    } 

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("##setting:resume");
        mKeyword.setText(UserContext.sSearchKeyword, TextView.BufferType.EDITABLE);
        mUseAlarmBtn.setChecked(UserContext.sUseAlarmFlag);
        // setSelection needs sIntervalPos to be a valid position in interval_array.
        mSearchIntervalSpinner.setSelection(UserContext.sIntervalPos);
        mId.setText(UserContext.sid, TextView.BufferType.EDITABLE);
        mPwd.setText(UserContext.spd, TextView.BufferType.EDITABLE);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("##setting:pause");
        // save current setting to user context
        UserContext.sSearchKeyword = mKeyword.getText().toString();
        // These writes neither start nor stop NotiService, but a running service still picks up a
        // changed keyword or toggle at its next cycle, because it reads UserContext each time.
        UserContext.sIntervalPos = mSearchIntervalSpinner.getSelectedItemPosition();
        UserContext.sUseAlarmFlag = mUseAlarmBtn.isChecked();
        UserContext.sid = mId.getText().toString(); 
        UserContext.spd = mPwd.getText().toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("##setting:start");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("##setting:stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("##setting:destroy");
    }
}
