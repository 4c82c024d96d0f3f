/*
 * Holds one running-process entry: name, package, icon, pid, size, task type and whitelist flag.
 * setSize takes a size in KB, stores it in bytes and builds a display label in KB, MB or GB.
 * compareTo orders entries by descending byte size, so sorting a list puts the largest first. The
 * per-instance DecimalFormat is set to exactly two fraction digits in the constructor before
 * setSize uses it.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

public class PackInfotask  implements Comparable<PackInfotask>{
	private int taskType;
	/**
	 * Must have its fraction digits set before setSize formats with it; the constructor does this
	 * before its own setSize call.
	 */
	DecimalFormat df = new DecimalFormat();
	private String appName;
    private String packageName;
    private Drawable appIcon;
    private int pid;
    private long size;
    private String sizeUnit;
    private boolean white;
    
 
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	
	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public PackInfotask(String appName,String packageName,Drawable appIcon,int Pid,long Size,int taskType,boolean White){
     this.appName=appName;
     this.packageName=packageName;
     this.appIcon=appIcon;
     this.pid=Pid;
     this.size=Size;
     df.setMinimumFractionDigits(2);
     df.setMaximumFractionDigits(2);
     // setSize replaces the value just assigned with that value times 1024, and labels it with
     // two fraction digits.
     setSize(Size);
     // Task type and whitelist flag are only stored here; nothing in this class interprets them.
     this.taskType=taskType;
     this.white=White;

    }

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public long getSize() {
		return size;
	}

	// takes the size in KB and stores it in bytes
	public void setSize(long l) {
		l=l*1024;
		size = l;
         setSizeUnit("0 KB");

         long ctmp= l/(1024);
         // Example: setSize(500) gives l=512000, ctmp=500, label "500.00 KB"; setSize(2048) gives
         // l=2097152, ctmp=2048, so the MB branch yields "2.00 MB".
         if(ctmp<1024){
        	 setSizeUnit(df.format(l / 1024f)+" KB");
         }

         else if(ctmp>= 1024 && ctmp < 1024 * 1024){
        	 setSizeUnit(df.format(l / (1024f * 1024))+" MB");
         }        
         
         else if(ctmp >= 1024 * 1024){
        	 // Reached for 1048576 KB and up, since the three branches between them cover every
        	 // value of ctmp.
        	 setSizeUnit(df.format(l / (1024f * 1024 * 1024))+" GB");
         }
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getSizeUnit() {
		return sizeUnit;
	}

	public void setSizeUnit(String sizeUnit) {
		this.sizeUnit = sizeUnit;
	}
	// sorts larger sizes first
	public int comparelong(long o1, long o2){
        if(o1>o2)return -1;
        else if(o1==o2)return 0;
        else return 1;
    }

	@Override
	public int compareTo(PackInfotask another) {
		// An entry of 2048 KB against one of 500 KB returns -1, so the 2048 KB entry sorts before
		// it.
		return comparelong(this.getSize(),another.getSize());
	}

	public boolean isWhite() {
		return white;
	}

	public void setWhite(boolean white) {
		this.white = white;
	}



}
