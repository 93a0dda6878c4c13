/*
 * Binds a list of string-keyed maps to stock rows, one map per row, showing five values and
 * colouring the last one by its sign. Rows are reused through a holder stored as the view's tag,
 * so only new rows pay for findViewById.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.portal.app.R;

import java.util.List;
import java.util.Map;

public class ChengFenGuAdapter extends BaseAdapter {

	private Context context;							//运行上下文  
	private List<Map<String, Object>> data;  
	private LayoutInflater layoutInflater;
	
	public ChengFenGuAdapter(Context context,List<Map<String, Object>> data){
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
    	// The holder either comes from a fresh inflate or from the tag of a recycled row, and
    	// every field is refilled, so no value from the previous row survives.
    	ChengFenGu view =null;  
        if (convertView == null) {  
        	view = new ChengFenGu();  
            //获取布局文件的视图  
            convertView =layoutInflater.inflate(R.layout.chengfengu_list, null);  
            //获取控件对象  
            view.gp = (TextView)convertView.findViewById(R.id.cfg_gp);
            view.code = (TextView)convertView.findViewById(R.id.cfg_code);
            view.zxj = (TextView)convertView.findViewById(R.id.cfg_zxj);
            view.zd = (TextView)convertView.findViewById(R.id.cfg_zd);
            view.zdf = (TextView)convertView.findViewById(R.id.cfg_zdf);
            //设置控件集到convertView  
            convertView.setTag(view);  
        }else {  
            view = (ChengFenGu)convertView.getTag();  
        } 
        // Each of the five keys must be present in every map, since toString is called on the
        // looked-up value.
        view.gp.setText(data.get(position).get("cfgstockName").toString());
        view.code.setText(data.get(position).get("cfgstockCode").toString());
        view.zxj.setText(data.get(position).get("cfgzxj").toString());
        view.zd.setText(data.get(position).get("cfgzde").toString());
        // Only the first character of cfgzdf decides the colour, so the value must be non-empty:
        // "-1.25" takes stock_die, while "0.00" or "2.10" take stock_zhang.
        String zhengfu=data.get(position).get("cfgzdf").toString().substring(0, 1);
        // The colour is set in both branches because a recycled row still carries the colour of
        // the row it showed before.
        if (zhengfu.equals("-")) {
        	view.zdf.setTextColor(context.getResources().getColor(R.color.stock_die));
		}
        else {
        	view.zdf.setTextColor(context.getResources().getColor(R.color.stock_zhang));
		}
        view.zdf.setText(data.get(position).get("cfgzdf").toString());
        return convertView;
    }
	
	 private final class ChengFenGu{  
         private TextView gp,zdf,code,zd,zxj;  

	 }  
}
