/*
 * Receives the storage-size callback for one app, whose name, package name and icon are fixed in
 * the constructor. When the reported cache size is above zero, it builds a PackInfo from those
 * values and the cache, code and data sizes. It then appends that PackInfo and the app name to
 * AppFlushMain's static PackInfoList and appNameList. The succeeded flag is not consulted; only
 * the cache size decides.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

class AppFlushMainStatsObserver extends IPackageStatsObserver.Stub {
	
	/**
	 * Stored by the constructor but not read anywhere in this class.
	 */
	final AppFlushMain outer;
    
	private final String appName;
    private final String packageName;
    private final Drawable appIcon;
    AppFlushMainStatsObserver(AppFlushMain pstar,String appName, 
            String packageName, Drawable appIcon)
        {
    	outer = pstar;
            this.appName = appName;
            this.packageName = packageName;
            this.appIcon = appIcon;
        }
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) 
            throws RemoteException {
        	
        	// only apps that have a cache are listed
        	if (pStats.cacheSize>0){
        		PackInfo pi = new PackInfo(
        				appName, packageName,pStats.cacheSize,pStats.codeSize,pStats.dataSize,
        	                appIcon);
        	 // Both adds happen together, so each listed package gives one entry in each list, in
        	 // the same order.
        	 AppFlushMain.PackInfoList.add(pi);
             AppFlushMain.appNameList.add(appName);
        	}
          
        } 

	
}
