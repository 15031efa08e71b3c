/*
 * Background service that polls a web search for UserContext.sSearchKeyword and raises a
 * notification when the newest result changes. onCreate starts one worker thread running mTask,
 * and onDestroy interrupts that thread and removes the notification. mBinder is both the binder
 * returned by onBind and the lock the worker waits on between checks. The worker reads its
 * settings from the static UserContext fields on every cycle.
 */
package com.dravinix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.melmeren.R;
import com.dravinix.lib.WebSearchResult;

import java.util.ArrayList;

public class NotiService extends Service {
    NotificationManager mNM;
    Thread mThread;

    /**
     * Polling loop. It waits one interval, computed as seconds from sIntervalArray times 1000,
     * then checks the newest search result and notifies only when its uid changes. The loop ends
     * when onDestroy interrupts this thread.
     */
    Runnable mTask = new Runnable() {
        @Override
        public void run() {
            long endTime = System.currentTimeMillis() + 
                UserContext.sIntervalArray[UserContext.sIntervalPos] * 1000;
            while (true) {
                synchronized (mBinder) {
                    try {
                        // If the deadline has already passed, the timeout is negative and wait
                        // throws IllegalArgumentException; the second catch absorbs it, so the
                        // check runs at once.
                        mBinder.wait(endTime - System.currentTimeMillis());
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                    }
                }
                // The next deadline is set before the search, so the interval counts from the end
                // of the wait; an entry of 300 gives 300000 ms.
                endTime = System.currentTimeMillis() + 
                UserContext.sIntervalArray[UserContext.sIntervalPos] * 1000;

                // With alerts off or an empty keyword, the search is skipped but the thread keeps
                // looping, so a later change in UserContext takes effect without a restart.
                if ( UserContext.sUseAlarmFlag == false || 
                        UserContext.sSearchKeyword.length() <= 0 ) { 
                    System.out.println("##check but ignore");
                    continue;
                }
                System.out.println("##check!");
                ArrayList<WebSearchResult> resultArray = UserContext.getWebSearchInstance().getSearchResult(UserContext.sSearchKeyword); 
                if ( resultArray != null && !resultArray.isEmpty() ) {
                    WebSearchResult row = resultArray.get(0);  //최신것 하나만 체크한다.
                    int uid = Integer.parseInt(row.getID());
                    // sSearchLastUid is updated before notifying, so the same newest result raises
                    // only one notification.
                    if ( uid != UserContext.sSearchLastUid ) {
                        UserContext.sSearchLastUid = uid;
                        showNotification(); 
                    }
                }
            }
        }
    
    };

    @Override
    public void onCreate() {
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        System.out.println("##notiservice:create:"+UserContext.sSearchKeyword);
        mThread = new Thread(null, mTask, "NotiService");
        mThread.start();
        System.out.println("##after thread");
    }

    @Override
    public void onDestroy() {
        mThread.interrupt();
        // Uses the same id that showNotification passes to notify, so the posted notification is
        // removed.
        mNM.cancel(R.string.alarm_service_started);
    }
    
    /**
     * Field initializers run before onCreate, so mBinder already exists when the worker first
     * locks it.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void showNotification() {
        CharSequence text = "\""+UserContext.sSearchKeyword+"\" "+getText(R.string.alarm_service_started);

        Intent intent = new Intent(this, MainTabActivity.class);
        // The "invoked" extra makes MainTabActivity hide its splash at once and skip the update
        // check.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("invoked", "invoked");

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.stat_sample)
                .setTicker(text).setContentTitle(getText(R.string.alarm_service_label))
                .setContentText(text).setContentIntent(contentIntent).build();

        // Android vibration patterns begin with a pause: wait 1000 ms, vibrate 1000 ms, wait 1000
        // ms.
        long[] vibrate = {1000,1000,1000};
        notification.vibrate = vibrate;
        mNM.notify(R.string.alarm_service_started, notification);
    }
}
