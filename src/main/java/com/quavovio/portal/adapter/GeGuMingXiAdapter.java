/*
 * Binds a list of string-keyed maps to rows of three text fields, turning one stored timestamp
 * into a clock time. New rows are inflated and their TextViews cached in a holder kept as the
 * view's tag, while recycled rows take the holder from that tag.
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

public class GeGuMingXiAdapter extends BaseAdapter{
	private Context context;							//运行上下文  
	private List<Map<String, Object>> data;  
	private LayoutInflater layoutInflater; 
	
	public GeGuMingXiAdapter(Context context,List<Map<String, Object>> data){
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
    	GGMX view =null;  
        if (convertView == null) {  
        	view = new GGMX();  
            //获取布局文件的视图  
            convertView =layoutInflater.inflate(R.layout.ggmx_list, null);  
            //获取控件对象  
            view.sj = (TextView)convertView.findViewById(R.id.ggmx_time);
            view.jg = (TextView)convertView.findViewById(R.id.ggmx_jg);
            view.ss = (TextView)convertView.findViewById(R.id.ggmx_ss);
            
            //设置控件集到convertView  
            convertView.setTag(view);  
        }else {  
            view = (GGMX)convertView.getTag();  
        }
        // "ggmxsj" must hold epoch milliseconds as text; Long.valueOf throws on anything
        // non-numeric.
        long sd=Long.valueOf(data.get(position).get("ggmxsj").toString());
        Date dat = new Date(sd);     
        GregorianCalendar gc = new GregorianCalendar();      
        gc.setTime(dat);   
		// Only the 24-hour time of day is shown, in the device's default time zone, so 3600000
		// shows 01:00:00 in a UTC zone and the date part is dropped.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		view.sj.setText(format.format(gc.getTime()));
		// Both values are cast to String, so they must be stored as strings or be absent.
		view.jg.setText((String)data.get(position).get("ggmxjg"));
		view.ss.setText((String)data.get(position).get("ggmxss"));
        return convertView;  
    }  
	 private final class GGMX{  
         private TextView sj,jg,ss;  

	 }  
}
