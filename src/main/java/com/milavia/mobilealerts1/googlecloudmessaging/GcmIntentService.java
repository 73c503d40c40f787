/*
 * Turns Google Cloud Messaging intents into Android notifications on the IntentService worker
 * thread. Send-error and deleted-message notices become notifications only. A regular message is
 * also added to the shared push message list in the application object, saved, and flags the
 * dashboard and favorites for refresh. Unknown types are only logged. onHandleIntent stores the
 * intent's package name in a field before any sendNotification call, because that method picks the
 * icon, title and launch activity from it. The broadcast receiver's wake lock is released at the
 * end of each handled intent.
 */
package com.milavia.mobilealerts1.googlecloudmessaging;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMGlobalData;
import com.milavia.mobilealerts1.helper.RMDbgLog;

public class GcmIntentService extends IntentService {
    static final String TAG = "RMINFO";
    public static final int NOTIFICATION_ID = 1;
     String packageName;
    
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    RMGlobalData GlobalData;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
 
        // Saved as a field because sendNotification reads it to choose the branding and target
        // activity.
        packageName=intent.getPackage();
        
        // Returns the GCM type constant that the branches below compare against.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Unknown message types
             * are only logged.
             */

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                RMDbgLog.i(TAG, "Received: " + extras.toString());
                
                // Bundle.getString returns null when the payload has no "message" key, and that
                // null is then both shown and stored.
                String strMsg = extras.getString("message");

                RMDbgLog.i(TAG, "Got message for " + packageName+": '" +strMsg  +"'");
                
                sendNotification(strMsg);

                // Store msg. string in the global push message list.
                GlobalData = ((RMGlobalData) getApplicationContext());
                // Set before the list is touched, so the dashboard is flagged even if the message
                // cannot be stored.
                GlobalData.updateDashBoard=true;
                
                // Reloads the list from persisted storage the first time it is needed in this
                // process.
                if (GlobalData.arrayPushMessages==null) {
                	RMDbgLog.e(TAG, "arrayPushMessages null");
                	GlobalData.loadMessagesFromUserDefaults();
                }

                // Checked again because loading may still leave the list null, in which case the
                // message is shown but not stored.
                if (GlobalData.arrayPushMessages!=null)
                {
                	GlobalData.arrayPushMessages.add(strMsg);
                	
                	GlobalData.favoritesChanged=true;
                	// Persists the whole list after each append, so a received message survives
                	// the process being killed.
                	GlobalData.storeMessagesInUserDefaults();
                }

            } else {Log.w("GcmIntentService", "Received unkown msg.-type : '"+messageType+"'");
            // Only logged, with no notification and no change to stored messages.
            Log.w(TAG, "Received: " + extras.toString()); }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the GCM message into a notification and post it.
    private void sendNotification(String msg) {

        // The application context backs the PendingIntent, so it does not depend on this
        // short-lived service.
        Context context = getApplicationContext();
    		
    	Intent notificationIntent = new Intent();
    	// FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP
    	notificationIntent.setFlags(0x24000000);
    	
        NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(this);
        
        // Used only for the final log line and stays empty when no package below matches.
        String realTitle="";
        
        // If the package matches none of the four checks, no icon, title or target class is set.
        if (packageName.equals("eu.renrovan.mobilealerts"))
        { notificationIntent.setClassName("eu.renrovan.mobilealerts", "eu.renrovan.mobilealerts.MobileAlerts_TabhostViewController");
        mBuilder.setSmallIcon(R.drawable.technoline_icon_64);
        mBuilder.setContentTitle("Mobile Alerts");
        realTitle="Mobile Alerts";}
        
        if (packageName.equals("eu.renrovan.myalerts"))
        { notificationIntent.setClassName("eu.renrovan.myalerts", "eu.renrovan.myalerts.MyAlerts_TabhostViewController");
        mBuilder.setSmallIcon(R.drawable.elv_icon_64);
        mBuilder.setContentTitle("ELV Alerts");
        realTitle="ELV Alerts";}
        
        if (packageName.equals("eu.renrovan.weatherhub"))
        { notificationIntent.setClassName("eu.renrovan.weatherhub", "eu.renrovan.weatherhub.WeatherHub_TabhostViewController");
        mBuilder.setSmallIcon(R.drawable.tfa_icon_64);
        mBuilder.setContentTitle("WeatherHub");
        realTitle="WeatherHub";}
        
        if (packageName.equals("eu.renrovan.thermoconnect"))
        { notificationIntent.setClassName("eu.renrovan.thermoconnect", "eu.renrovan.thermoconnect.ThermoConnect_TabhostViewController");
        mBuilder.setSmallIcon(R.drawable.thermoconnect_icon_64);
        mBuilder.setContentTitle("Thermo Connect");
        realTitle="Thermo Connect";}
        

        notificationIntent.setFlags(0x24000000);
        
        
        // Request code 0 with flags 0 lets the system reuse a matching existing PendingIntent
        // rather than create a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        
        // Big-text style lets a long message expand in the shade instead of being cut to one line.
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(msg);
        mBuilder.setStyle(bigStyle);
        
        mBuilder.setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setTicker(msg);	
        // Android reads this as wait, vibrate, pause, vibrate: 100 ms delay, 200 ms on, 100 ms
        // off, 500 ms on.
        long[] pattern = {100L, 200L, 100L, 500L};
        mBuilder.setVibrate(pattern);
        // Tapping the notification opens the activity and removes the notification.
        mBuilder.setAutoCancel(true);
        mBuilder.setOnlyAlertOnce(true);
        
        // A failed ringtone lookup is logged, and the notification is still posted without sound.
        try {
            Uri noticiationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(noticiationSound);
         }
          catch ( Exception e ) {
        	  RMDbgLog.e(TAG, "No sound : "+e.getMessage());
          }
       
        Notification note=mBuilder.build();
        
     
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Generate unique ID for each message
        int uniqueID = (int) System.currentTimeMillis(); 
        // The ID is the low 32 bits of the millisecond clock, so each message posts its own
        // notification rather than replacing the previous one.
        mNotificationManager.notify(uniqueID, note);

        RMDbgLog.i(TAG, "Created push message for "+realTitle);
    }
    
  
}
