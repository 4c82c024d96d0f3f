/*
 * Adapter for the running-task list. It keeps a reference to the caller's PackInfotask list rather
 * than a copy, so later changes to that list show up on the next getView. Each row is a freshly
 * inflated listrowtask showing the name and size label and a "White List" tag. The row shows the
 * icon, or the system default icon when it is null. Its check image depends on whether
 * TaskKillerMain.getSelAppName() contains the app name. Whitelisted rows finally get R.drawable.l,
 * replacing the check image.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CarrayAdaptertask extends ArrayAdapter<String>{
	private final Context context;
    private List<PackInfotask> PackList = new ArrayList<PackInfotask>();
    public CarrayAdaptertask(Context context, List<String> items,List<PackInfotask> packs) {
              super(context, R.id.row_appname, items);
              this.context = context;
              this.PackList = packs;
              
          }
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {

	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View rowView = inflater.inflate(R.layout.listrowtask, parent, false);
	        TextView appNametxtv = (TextView) rowView.findViewById(R.id.row_appname);
	        TextView appSiztxtv = (TextView) rowView.findViewById(R.id.totalsize);
	        ImageView appIconv = (ImageView) rowView.findViewById(R.id.app_icon);
	        ImageView selectStatusv = (ImageView) rowView.findViewById(R.id.taskselect);
	        TextView appwhitetxt = (TextView) rowView.findViewById(R.id.whitelist);
	        // These lookups are outside any try, so a position beyond the list size throws out of
	        // getView.
	        appNametxtv.setText(PackList.get(position).getAppName());
	        appSiztxtv.setText(PackList.get(position).getSizeUnit());
	         
	        try{
	        
	        if(PackList.get(position).isWhite()){
	        	appwhitetxt.setText("White List");
	        }
	        else{
	        	appwhitetxt.setText("");
	        }
	        
	        }catch(Exception e){}
	        
	        try{
	          
	        if(PackList.get(position).getAppIcon()!=null){
	         appIconv.setImageDrawable(PackList.get(position).getAppIcon());
	        }
	        else{
		        appIconv.setImageResource(android.R.drawable.sym_def_app_icon);
	        }
	        }catch(Exception e){}
	        

	        try{
	           
	        // Selection is matched by app name, so two entries with the same name show the same
	        // checked state.
	        if(TaskKillerMain.getSelAppName().contains(PackList.get(position).getAppName())){
	        	
	        	selectStatusv.setImageResource(R.drawable.chked);
	        }
	        else{
	        	
		        selectStatusv.setImageResource(R.drawable.chknot);
	        }
	        }catch(Exception e){}
	        
	        // Runs after the selection image is set, so for whitelisted entries this image always
	        // wins.
	        if(PackList.get(position).isWhite()){
	        	selectStatusv.setImageResource(R.drawable.l);
	        }
	        return rowView;
	      }
}
