/*
 * Binds a list of string-keyed maps to rows of eight text fields, one map per row in list order.
 * New rows are inflated and their TextViews cached in a holder kept as the tag, and recycled rows
 * take the holder back from the tag. Seven fields are copied as strings, and one is stored as
 * epoch milliseconds and shown as a calendar date.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.portal.app.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class DingZengAdapter extends BaseAdapter{
	private Context context;							//运行上下文  
	private List<Map<String, Object>> data;  
	private LayoutInflater layoutInflater; 
	
	public DingZengAdapter(Context context,List<Map<String, Object>> data){
		this.context = context;  
		this.data = data;  
		this.layoutInflater = layoutInflater.from(context);  
		
	}
    @Override
    public int getCount() {
        return data.size();
    }
 
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Whichever branch runs, view ends up holding this row's eight TextViews before any text
    	// is set.
    	DingZeng view =null;  
        if (convertView == null) {  
        	view = new DingZeng();  
            //获取布局文件的视图  
            convertView =layoutInflater.inflate(R.layout.ding_zeng_list, null);  
            //获取控件对象  
            view.dzName = (TextView)convertView.findViewById(R.id.dz_name);
            view.dzState = (TextView)convertView.findViewById(R.id.dz_state);
            view.dzSYL = (TextView)convertView.findViewById(R.id.dz_syl);
            view.dzYJMJ = (TextView)convertView.findViewById(R.id.dz_yjmj);
            view.dzZFJG = (TextView)convertView.findViewById(R.id.dz_zfjg);
            view.dzZFSL = (TextView)convertView.findViewById(R.id.dz_zfnum);
            view.dzZJJD = (TextView)convertView.findViewById(R.id.dz_zjjd);
            view.dzZJGG = (TextView)convertView.findViewById(R.id.dz_zjggr);
            
            //设置控件集到convertView  
            convertView.setTag(view);  
        }else {  
            view = (DingZeng)convertView.getTag();  
        }
        // dzZJGG must hold epoch milliseconds as text; Long.valueOf throws NumberFormatException
        // on anything else, including an empty string.
        long sd=Long.valueOf(data.get(position).get("dzZJGG").toString());
        Date dat = new Date(sd);     
        // The calendar round trip gives back the same instant, so the shown date depends only on
        // sd and the device time zone.
        GregorianCalendar gc = new GregorianCalendar();      
        gc.setTime(dat);   
		// Formats in the device's default time zone, so sd of 0 shows 1970-01-01 in a UTC zone but
		// 1969-12-31 in any zone west of UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// These values are cast to String, so each must be stored as a String or be absent; a
		// number stored under one of these keys throws ClassCastException.
		view.dzName.setText((String)data.get(position).get("dzName"));
		view.dzState.setText((String)data.get(position).get("dzState"));
		view.dzSYL.setText((String)data.get(position).get("dzSYL"));
		view.dzYJMJ.setText((String)data.get(position).get("dzYJMJ"));
		view.dzZFJG.setText((String)data.get(position).get("dzZFJG"));
		view.dzZFSL.setText((String)data.get(position).get("dzZFSL"));
		view.dzZJJD.setText((String)data.get(position).get("dzZJJD"));
		view.dzZJGG.setText(format.format(gc.getTime()));
        return convertView;  
    }  
	 private final class DingZeng{  
         private TextView dzName,dzState,dzSYL,dzYJMJ,dzZFJG,dzZFSL,dzZJJD,dzZJGG;  

	 }  
}
