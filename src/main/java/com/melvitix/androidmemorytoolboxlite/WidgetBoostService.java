/*
 * Plays a four-frame button animation on the booster home-screen widgets while running one process
 * kill and posting its result as a notification. A start intent carries the widget ids; onStart
 * keeps them, the context and the AppWidgetManager in fields that the posted Runnables read later.
 * It queues every frame, runs killAndNotify, queues stopall, and then stops the service at once,
 * but the frames still run afterwards from the main-thread Handler. stopall clears whatever frames
 * remain and leaves the button on its final image.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class WidgetBoostService extends Service{
	
	/**
	 * Built with the no-argument constructor while the service is created on the main thread, so
	 * every frame and stopall run on the main looper, the same thread as onStart.
	 */
	Handler mHandler = new Handler();
	private Context cont;
	private int[] allWidgetIds;
	private AppWidgetManager appWidgetManager;
	Intent intn;
	private NotificationManager myNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {	
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
		try{
			cont=this;
			intn=intent;
			// Reset before the lookup so a failed getInstance leaves null and not a manager from
			// an earlier start; each frame then throws inside its own try and draws nothing.
			appWidgetManager=null;
			try{
				 appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
			 }catch (Exception ex){

			 }
			// A null intent throws here and the outer catch skips stopSelf as well; an intent
			// without the extra gives null, so only stopSelf runs.
			allWidgetIds=intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			
			 if (allWidgetIds != null) {			 
				 // Frames are queued before killAndNotify() runs the kill on the main thread. A
				 // kill lasting longer than 1 s delays the first frame until it finishes.
				 load_animations();
				 killAndNotify();
				 stopanim();
			 }
			
			 // Stop the service
			 stopSelf();
			 super.onStart(intent, startId);
		}catch(Exception e){
		}
		
	}
	
	
/**
 * Posts 20 frames, one per second from 1 s to 20 s: i takes 1, 5, 9, 13 and 17, and each pass
 * queues images zero to three at i, i+1, i+2 and i+3 seconds, so i=17 gives 17, 18, 19 and 20 s. A
 * new step or bound changes the frame count, and the last frame must still come before stopall at
 * 22 s.
 */
void load_animations(){

		int i=1;
    	while(i<20){
		try{
			
			mHandler.postDelayed(mUpdateImage0, i*1000);
			mHandler.postDelayed(mUpdateImage1, i*1000+1000);
			mHandler.postDelayed(mUpdateImage2, i*1000+2000);
			mHandler.postDelayed(mUpdateImage3, i*1000+3000);
			
    	}catch(Resources.NotFoundException e){ 
    		break;
    	}
    	i=i+4;}
	}


/**
 * Fires 2 s after the last frame; the delay counts from this call, which comes after the kill has
 * returned.
 */
void stopanim(){
	mHandler.postDelayed(stopall, 22000);
}

private Runnable stopall = new Runnable() {
    @Override
    public void run() {
        	removeImagecallbacks();
        	// Also drops a further pending stopall, such as one queued by a second start within 22
        	// s. removeCallbacks drops every pending post of a Runnable, so the first stopall also
        	// clears the frames that a second start queued.
        	mHandler.removeCallbacks(stopall);
        }
};

/**
 * Each removal has its own try, so one failure still lets the rest and the final redraw run; image
 * three matches the last frame, so the button rests on the same picture even when frames were cut
 * short.
 */
void removeImagecallbacks(){
	try{mHandler.removeCallbacks(mUpdateImage0);}
	catch(Exception e){}
	try{mHandler.removeCallbacks(mUpdateImage1);}
	catch(Exception e){}
	try{mHandler.removeCallbacks(mUpdateImage2);}
	catch(Exception e){}
	try{mHandler.removeCallbacks(mUpdateImage3);}
	catch(Exception e){}
	try{
		for (int widgetId : allWidgetIds)
		{
			RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_booster);
			remoteViews.setImageViewResource(R.id.buttwidboost, R.drawable.three);
			
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

		}
	}catch(Exception e){}	
}



/**
 * The four frame Runnables differ only in the image; each rebuilds the whole RemoteViews for every
 * id and swallows any failure.
 */
private Runnable mUpdateImage0 = new Runnable() {
    @Override
    public void run() {
           
    		try{
	          for (int widgetId : allWidgetIds)
	          {

	            RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_booster);

	            remoteViews.setImageViewResource(R.id.buttwidboost, R.drawable.zero);

	            appWidgetManager.updateAppWidget(widgetId, remoteViews);

	          }
    		 }catch(Exception e){

    	  }
        }
};

private Runnable mUpdateImage1 = new Runnable() {
    @Override
    public void run() {
           
    		try{
	          for (int widgetId : allWidgetIds)
	          {

	            RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_booster);

	            remoteViews.setImageViewResource(R.id.buttwidboost, R.drawable.one);

	            appWidgetManager.updateAppWidget(widgetId, remoteViews);
	          }
    		 }catch(Exception e){

    	  }
        }
};

private Runnable mUpdateImage2 = new Runnable() {
    @Override
    public void run() {
           
    		try{
	          for (int widgetId : allWidgetIds)
	          {

	            RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_booster);

	            remoteViews.setImageViewResource(R.id.buttwidboost, R.drawable.two);

	            appWidgetManager.updateAppWidget(widgetId, remoteViews);
	          }
    		 }catch(Exception e){

    	  }
        }
};

private Runnable mUpdateImage3 = new Runnable() {
    @Override
    public void run() {
           
    		try{
	          for (int widgetId : allWidgetIds)
	          {

	            RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_booster);

	            remoteViews.setImageViewResource(R.id.buttwidboost, R.drawable.three);

	            appWidgetManager.updateAppWidget(widgetId, remoteViews);
	          }
    		 }catch(Exception e){

    	  }
        }
};

/**
 * A fixed id, so each boost replaces the previous boost notification and does not add another.
 */
private int NOTIFICATION_ID=9;

/**
 * Uses the result text as the body under a fixed title, with 0 as the time. A tap opens
 * TabViewMain; SINGLE_TOP with CLEAR_TOP reuses a running instance and closes the activities above
 * it. Any failure means no notification and no error.
 */
private void makenotif(String content){
	try{
		myNotificationManager = (NotificationManager)cont.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		CharSequence tickerText = "Android Memory Toolbox";
		CharSequence contentTitle = "Memory Boosted successfully (Booster Widget)";
		CharSequence contentText = content;
		 
		Notification notification = new Notification(R.drawable.ic_launcher,tickerText,0);
		 
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setClass(cont.getApplicationContext(), TabViewMain.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 and flags 0 give back the same PendingIntent on every call, since the
		// intent never changes.
		PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext(), 0, notificationIntent,0);
		notification.setLatestEventInfo(cont.getApplicationContext(), contentTitle, contentText, contentIntent);
		myNotificationManager.notify(NOTIFICATION_ID, notification);
	}catch(Exception e){}
}


private void killAndNotify(){
    try{
	SharedPreferences prefsp = PreferenceManager.getDefaultSharedPreferences(cont);
	// The level is stored as a string; text that is not an integer throws NumberFormatException
	// and goes to the catch below.
	int killlevel = Integer.parseInt(prefsp.getString("widgetlistprefautokilllevel", "0"));

    //getting activitymanager
    ActivityManager my_activityManager =(ActivityManager)getSystemService(ACTIVITY_SERVICE);
    
    //getting taskutils in order to kill
    TaskUtil tutil= new TaskUtil(my_activityManager);
    
    //now killing procs (kill type 2: booster widget)
    String killstr = tutil.kill(cont,killlevel,2);
    
    
    // Shows the notification when the preference was never set.
    boolean notif = prefsp.getBoolean("checkBoxwidgetboostkillnotif", true);
	if(notif)
	{
		makenotif(killstr);
	}
    }
    catch(Exception e){
    	// Posts whatever the notification preference says, because the failure may come before the
    	// preference is read.
    	makenotif("Error in Boosting");
    }
}



}
