/*
 * Animates the cleaner home-screen widgets through a five-image bar cycle while it runs one
 * process kill at a fixed level and reports the result in a notification. onStart stores the
 * context, the AppWidgetManager and the widget ids from the start intent in fields that the posted
 * frame Runnables read later. The order is: queue all frames, run killAndNotify, queue stopall,
 * stop the service. Because the Handler was made on the main thread, the frames queued before the
 * kill still run after stopSelf, and stopall finally clears what is left and redraws the resting
 * image.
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
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class WidgetCleanService extends Service{
	
	/**
	 * Bound to the main looper, the thread that runs onStart, so no frame can draw until onStart
	 * returns.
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
			// Cleared first so a failed getInstance leaves null; every frame then fails inside its
			// own try and draws nothing.
			appWidgetManager=null;
			try{
				 appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
			 }catch (Exception ex){

			 }
			// A null intent throws here, and the outer catch also skips stopSelf; an intent
			// without the extra gives null, so only stopSelf runs.
			allWidgetIds=intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			
			 if (allWidgetIds != null) {
				 // Frames are queued before killAndNotify() runs the kill on the main thread. A
				 // kill lasting longer than 1 s delays the first frame.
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
 * i takes 1, 6, 11 and 16, and each pass queues the five bar images at i to i+4 seconds. The
 * passes cover 1–5, 6–10, 11–15 and 16–20 s: 20 frames, one per second, the bar advancing each
 * second and starting again every 5 s. The last frame at 20 s must stay before stopall at 22 s.
 */
void load_animations(){

		int i=1;
     	while(i<20){
		 try{
			
			mHandler.postDelayed(mUpdateImage0, i*1000);
			mHandler.postDelayed(mUpdateImage1, i*1000+1000);
			mHandler.postDelayed(mUpdateImage2, i*1000+2000);
			mHandler.postDelayed(mUpdateImage3, i*1000+3000);
			mHandler.postDelayed(mUpdateImage4, i*1000+4000);
			
			
     	}catch(Resources.NotFoundException e){ 
    		break;
     	}
     	i=i+5;}
}

void stopanim(){
	// 2 s after the last frame, counted from this call, which comes after the kill has returned.
	mHandler.postDelayed(stopall, 22000);
}

private Runnable stopall = new Runnable() {
    @Override
    public void run() {
        	removeImagecallbacks();
        	// Removes a second pending stopall, such as one from a start within 22 s;
        	// removeCallbacks drops every pending post of a Runnable, so the first stopall also
        	// clears the frames that a later start queued.
        	mHandler.removeCallbacks(stopall);
        }
};

/**
 * Separate try blocks let each removal and the final redraw run even if one fails; fourbar is the
 * same image as the last frame at 20 s, so the resting button looks the same whether or not the
 * cycle finished.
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
	try{mHandler.removeCallbacks(mUpdateImage4);}
	catch(Exception e){}
	try{
		for (int widgetId : allWidgetIds)
    	{
	    	RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_cleaner);
	    	remoteViews.setImageViewResource(R.id.buttwidclean, R.drawable.fourbar);
	    	
	    	appWidgetManager.updateAppWidget(widgetId, remoteViews);
	
    	}
	}catch(Exception e){}	
}

/**
 * All five frame Runnables share this shape and differ only in the image: they rebuild the full
 * RemoteViews for each id and ignore any failure.
 */
private Runnable mUpdateImage0 = new Runnable() {
    @Override
    public void run() {
           
    		try{
	          for (int widgetId : allWidgetIds)
	          {

	            RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_cleaner);

	            remoteViews.setImageViewResource(R.id.buttwidclean, R.drawable.zerobar);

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

	            RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_cleaner);

	            remoteViews.setImageViewResource(R.id.buttwidclean, R.drawable.onebar);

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

	            RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_cleaner);

	            remoteViews.setImageViewResource(R.id.buttwidclean, R.drawable.twobar);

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

	            RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_cleaner);

	            remoteViews.setImageViewResource(R.id.buttwidclean, R.drawable.threebar);

	            appWidgetManager.updateAppWidget(widgetId, remoteViews);
	          }
    		 }catch(Exception e){

    	  }
        }
};

/**
 * The last image of each cycle; with passes starting at 1, 6, 11 and 16 it runs at 5, 10, 15 and
 * 20 s.
 */
private Runnable mUpdateImage4 = new Runnable() {
    @Override
    public void run() {
           
    		try{
	          for (int widgetId : allWidgetIds)
	          {

	            RemoteViews remoteViews = new RemoteViews(cont.getApplicationContext().getPackageName(),R.layout.widget_layout_cleaner);

	            remoteViews.setImageViewResource(R.id.buttwidclean, R.drawable.fourbar);

	            appWidgetManager.updateAppWidget(widgetId, remoteViews);
	          }
    		 }catch(Exception e){

    	  }
        }
};


/**
 * Differs from the booster's id, so each widget's notification replaces only its own previous one
 * and the two can be shown side by side.
 */
private int NOTIFICATION_ID=10;
/**
 * Uses the result text as the body under a fixed title with 0 as the time; a tap opens
 * TabViewMain, and SINGLE_TOP with CLEAR_TOP reuses a running instance and closes the activities
 * above it. Any failure is swallowed and no notification appears.
 */
private void makenotif(String content){
	try{
		myNotificationManager = (NotificationManager)cont.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		CharSequence tickerText = "Android Memory Toolbox";
		CharSequence contentTitle = "Memory Cleaned successfully (Cleaner Widget)";
		CharSequence contentText = content;
		 
		Notification notification = new Notification(R.drawable.ic_launcher,tickerText,0);
		 
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setClass(cont.getApplicationContext(), TabViewMain.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with flags 0 returns the same PendingIntent each time, since the intent
		// is identical on every call.
		PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext(), 0, notificationIntent,0);
		notification.setLatestEventInfo(cont.getApplicationContext(), contentTitle, contentText, contentIntent);
		myNotificationManager.notify(NOTIFICATION_ID, notification);
	}catch(Exception e){}
}

private void killAndNotify(){
    try{
	// Fixed at 0 and not read from preferences, so the cleaner's kill level does not depend on any
	// setting.
	int killlevel = 0;

    
    //getting activitymanager
    ActivityManager my_activityManager =(ActivityManager)getSystemService(ACTIVITY_SERVICE);
    //getting taskutils in order to kill
    TaskUtil tutil= new TaskUtil(my_activityManager);
    
    //now killing procs (kill type 3: cleaner widget)
    String killstr = tutil.kill(cont,killlevel,3);
    // A preference that was never set counts as on.
    boolean notif= PreferenceManager.getDefaultSharedPreferences(cont).getBoolean("checkBoxnotifkillwidgetclean", true);
	 
	if(notif)
	{
		makenotif(killstr);
	}
    }
    catch(Exception e){
    	// Posted regardless of the notification preference, since the failure may come before that
    	// preference is read.
    	makenotif("Error in Cleaning");
    }
}

}
