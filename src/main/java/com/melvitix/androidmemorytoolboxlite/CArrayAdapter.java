/*
 * Adapter for the cache list. Its constructor copies every PackInfo from
 * AppFlushMain.getPackInfoList() through the PackInfo copy constructor into a private list,
 * collecting app names alongside. The row count still comes from the items list passed to
 * ArrayAdapter. For each position, getView inflates a fresh listrow and colors the data texts red
 * or yellow per the stored data color. It colors the cache texts with the cache color, then fills
 * in name, total, cache, code and data labels and the icon from the copied entry.
 */
package com.melvitix.androidmemorytoolboxlite;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private List<PackInfo> PackList = new ArrayList<PackInfo>();
	/**
	 * Filled in step with PackList but not read in this class.
	 */
	private List<String> appnames = new ArrayList<String>();
	public CArrayAdapter(Context context, List<String> items,
			List<PackInfo> packs) {
         
		// The id passed here is never inflated by the superclass path, because getView is
		// overridden and inflates its own layout.
		super(context, R.id.row_appname1, items);
		this.context = context;
		// rows are copied from the shared list, not taken from packs
		this.PackList.clear();
		appnames.clear();
		for (int pp = 0; pp < AppFlushMain.getPackInfoList().size(); pp++) {
			PackInfo pk = new PackInfo(AppFlushMain.getPackInfoList().get(pp));
			this.PackList.add(pk);
			appnames.add(pk.getAppName());
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The recycled convertView is ignored, so every call builds a new row view.
		View rowView = inflater.inflate(R.layout.listrow, parent, false);
         
         TextView cachesizetxt = (TextView)
                  rowView.findViewById(R.id.cachesize);
         TextView codesizetxt = (TextView)
                  rowView.findViewById(R.id.codesize);
         TextView datasizetxt = (TextView)
                  rowView.findViewById(R.id.datasize);
         TextView totsizetxt = (TextView)
                  rowView.findViewById(R.id.totalsize);

		ImageView appIconv = (ImageView) rowView.findViewById(R.id.app_icon);
		TextView appNametxtv = (TextView) rowView.findViewById(R.id.row_appname);
		TextView cactxt = (TextView) rowView.findViewById(R.id.cache);
		TextView dattxt = (TextView) rowView.findViewById(R.id.data);


		try {
			
			// Only red or yellow changes the data texts; any other stored color leaves the
			// layout's default.
			if(PackList.get(position).getTxtclrdata() == Color.RED
					||PackList.get(position).getTxtclrdata() == Color.YELLOW){
                  
				if(PackList.get(position).getTxtclrdata() == Color.RED){
					datasizetxt.setTextColor(Color.RED);
					dattxt.setTextColor(Color.RED);
				}
				else{
					datasizetxt.setTextColor(Color.YELLOW);
					dattxt.setTextColor(Color.YELLOW);
				}
			}
		} catch (Exception e) {
		}
		// If items has more entries than the copied list, get throws here, the exception is
		// swallowed, and the row is returned with only the fields set before the failure.
		try {
			cachesizetxt.setTextColor(PackList.get(position).getTxtclrcache());
			cactxt.setTextColor(PackList.get(position).getTxtclrcache());
			appNametxtv.setText(PackList.get(position).getAppName());
			totsizetxt.setText(PackList.get(position).getTotalunit());
			cachesizetxt.setText(PackList.get(position).getCacheunit());
			codesizetxt.setText(PackList.get(position).getCodeunit());
			datasizetxt.setText(PackList.get(position).getDataunit());

			appIconv.setImageDrawable(PackList.get(position).getAppIcon());

		} catch (Exception e) {
		}
		return rowView;
	}
}
