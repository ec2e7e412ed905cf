/*
 * Turns a start request into a status-bar notification announcing that a live show has started.
 * MainActivity's SDK message handler starts it with a title, message text, liveid and the host's
 * profile fields. onStart posts a notification whose tap relaunches the app's launcher activity
 * with those fields as extras, which MainActivity.onCreate uses to open WatchActivity. Binding is
 * not supported; onBind returns null.
 */
package com.quamevia.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class MessagePlusService extends Service{
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate(){		
	}
	@Override
	public void onStart(Intent intent,int startId){
		// A null intent posts nothing.
		if(intent != null){
			Bundle bundle = intent.getExtras();
			// The "messagetitle" extra becomes the content title; "message" is used as ticker and body.
			CharSequence title = bundle.getString("messagetitle");
			CharSequence message = bundle.getString("message");
			String liveid = bundle.getString("liveid");
	        String ns = Context.NOTIFICATION_SERVICE;
	        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

	        int icon = R.drawable.ic_launcher;
	        CharSequence tickerText = message;
	        long when = System.currentTimeMillis();
	      		            
	        @SuppressWarnings("deprecation")
			Notification notification = new Notification(icon, tickerText, when);
	            
	        Context context = getApplicationContext();
	        CharSequence contentTitle = title;
	        CharSequence contentText = message;
	        
			// Launch intent for this package. MAIN/LAUNCHER with NEW_TASK and RESET_TASK_IF_NEEDED
			// brings the app's task forward when the notification is tapped.
			Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage("com.quamevia.ui");
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setAction("android.intent.action.MAIN");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// These extras are the keys MainActivity.onCreate reads to open WatchActivity.
			notificationIntent.putExtra("liveid", liveid);
			notificationIntent.putExtra("headpicture", bundle.getString("headpicture"));
			notificationIntent.putExtra("nickname", bundle.getString("nickname"));
			notificationIntent.putExtra("username", bundle.getString("username"));
			notificationIntent.putExtra("livetitle", bundle.getString("livetitle"));
			// liveid must parse as a decimal int, or Integer.valueOf throws. It serves as both the
			// request code and the notification id. A repeat for the same live replaces the
			// earlier notification, and an existing matching PendingIntent is reused.
			PendingIntent contentIntent = PendingIntent.getActivity(this,Integer.valueOf(liveid), notificationIntent, PendingIntent.FLAG_IMMUTABLE);

	        notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
	        // Plays the default sound. FLAG_AUTO_CANCEL removes the notification once it is
	        // tapped.
	        notification.defaults = Notification.DEFAULT_SOUND;
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        mNotificationManager.notify(Integer.valueOf(liveid), notification);
		}
	}

	
}
