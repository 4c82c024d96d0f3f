/*
 * Wires the cleaner widget's button so that a tap starts WidgetCleanService with the ids of the
 * widgets to animate. Both onUpdate and onEnabled give the button a broadcast PendingIntent that
 * carries a custom action back to this same receiver; onReceive picks that action out and starts
 * the service. A static id array, filled only by onUpdate, is shared between receiver instances
 * and takes priority on each tap, with the tap intent's extras used once a new process starts it
 * as null.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetProviderClean extends AppWidgetProvider{
	
	/**
	 * Written only by onUpdate and read on each tap; being static, it is lost with the process and
	 * stays null until the next onUpdate.
	 */
	static int[] lastAppWidgetIds;
	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try{
			// A null array fails on length, and the catch discards the update.
			if (appWidgetIds.length > 0) {	
					if(appWidgetIds != null) {
						lastAppWidgetIds = appWidgetIds;
						RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(),R.layout.widget_layout_cleaner);
						Intent clickIntent = new Intent(context.getApplicationContext(), WidgetProviderClean.class);
						clickIntent.setAction("com.melvitix.androidmemorytoolbox.ACTION_WIDGET_RECEIVER2");
						clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
						// Extras are not part of PendingIntent identity, so all cleaner widgets
						// share one PendingIntent. FLAG_UPDATE_CURRENT gives it these ids and keeps
						// it working for the widgets placed before.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, clickIntent,PendingIntent.FLAG_UPDATE_CURRENT);
						remoteViews.setOnClickPendingIntent(R.id.buttwidclean, pendingIntent); 
						appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);	
						}
					}
		}catch(Exception e){
			
		}
	
	
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		try{
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			// onEnabled receives no ids, so they are looked up by component. lastAppWidgetIds is
			// not set here.
			final int[] allids = widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProviderClean.class));
			if (allids.length > 0) {	
					if(allids != null) {
						RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(),R.layout.widget_layout_cleaner);
						Intent clickIntent = new Intent(context.getApplicationContext(), WidgetProviderClean.class);
						clickIntent.setAction("com.melvitix.androidmemorytoolbox.ACTION_WIDGET_RECEIVER2");
						clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allids);
						// FLAG_CANCEL_CURRENT cancels the existing shared PendingIntent and builds
						// a fresh one with the looked-up ids, and the update below hands it to
						// every widget of this provider, so none keeps the cancelled one.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, clickIntent,PendingIntent.FLAG_CANCEL_CURRENT);
						remoteViews.setOnClickPendingIntent(R.id.buttwidclean, pendingIntent); 
						widgetManager.updateAppWidget(allids, remoteViews);
						}
					}
		}catch(Exception e){
		}	
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        try{
        	String action = intent.getAction();
        	// A null action throws; the empty catch below means super.onReceive still runs.
        	if(action.equals("com.melvitix.androidmemorytoolbox.ACTION_WIDGET_RECEIVER2"))
        	{
        		int[] allWidgetIds;
        			// The stored ids take priority over the ones in the tap intent.
        			if(lastAppWidgetIds != null) {
            			allWidgetIds = lastAppWidgetIds;
            			}
            			else {
            			// Reached only when the process has restarted since the last onUpdate; an
            			// intent without extras makes getExtras null, this call throws, and no
            			// service is started.
            			allWidgetIds =intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            			}
        	    	Intent intentser = new Intent(context.getApplicationContext(), WidgetCleanService.class);
        	    	
        	    	
        	        intentser.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        	        
        	        context.startService(intentser);
        		}
        	 else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

                 // INVALID_APPWIDGET_ID stands for a missing extra, and then onDeleted is not
                 // called.
                 final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

                 if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                     this.onDeleted(context, new int[] { appWidgetId });
                 }
             }
        	
        }catch(Exception e){}
        
        // Runs for every action, including the custom one it ignores; AppWidgetProvider dispatches
        // the system's update and enabled broadcasts from here, which is how onUpdate and
        // onEnabled get called.
        super.onReceive(context, intent);
        
	
	}
}
