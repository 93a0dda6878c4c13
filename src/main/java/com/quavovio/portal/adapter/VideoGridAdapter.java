/*
 * Binds a list of string-keyed maps to grid cells that each show a network thumbnail and
 * stock-code, content and title texts. Both constructors build shared display options, make sure
 * the process-wide ImageLoader is initialised, and compute one image width from the screen width.
 * getView reuses that width for every cell, sizes the image to it before asking the loader to fill
 * it, and recycles cells through a ViewHolder kept in each view's tag.
 */
package com.quavovio.portal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.app.R;
import com.quavovio.portal.utilly.Util;

import java.util.List;
import java.util.Map;

public class VideoGridAdapter extends BaseAdapter {
    private OnScrollToPositionListener mOnScrollToPositionListener = null;
    private Context context;
    private LayoutInflater inflater;  
    private List<Map<String, Object>> data; 
    private ImageLoaderConfiguration mImageLoaderConfiguration;
	private ImageLoader mImageLoader; 
	private DisplayImageOptions displayImageOptions; 
    private int gccWidth;
    private boolean canLoadMore=true;
	private int imgWidth;

	public interface OnScrollToPositionListener{
		void onScrollToPosition(int pos);
	}

	
	
	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setOnScrollToPositionListener(
			OnScrollToPositionListener onScrollToPositionListener) {
		mOnScrollToPositionListener = onScrollToPositionListener;
	}


    /**
     * The context must be an Activity, because the width computation casts it; any other Context
     * throws ClassCastException.
     */
    public VideoGridAdapter(Context context, List<Map<String, Object>> data){  
        this.context = context;  
        this.inflater = LayoutInflater.from(context);  
        this.data = data; 
        // resetViewBeforeLoading clears a recycled ImageView before its new image arrives, so a
        // reused cell does not briefly show the previous thumbnail; memory and disk caching let
        // cells scrolled back into view load without refetching.
        this.displayImageOptions = new DisplayImageOptions.Builder()  
     	          .resetViewBeforeLoading(true)
     	          .cacheInMemory(true)
     	          .cacheOnDisk(true) 
     	          .build();  
        mImageLoader=ImageLoader.getInstance(); 
		// ImageLoader is a singleton, so initialising only when it is not yet inited keeps any
		// configuration already set elsewhere.
		if (!mImageLoader.isInited()) { 
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context)); 
		}  
		
		// half the screen width minus 30dp of margins, rounded
		imgWidth=(int)((Util.dip2px(context, (float)(Util.px2dip(context, (float)Util.getScreenWidthPixels((Activity)context))-30)) /2.0f)+0.5f);
		
    }  
    
  public VideoGridAdapter(Context context, List<Map<String, Object>> data,OnScrollToPositionListener onScrollToPositionListener){  
        this.context = context;  
        this.inflater = LayoutInflater.from(context);  
        this.data = data; 
        this.displayImageOptions = new DisplayImageOptions.Builder()  
     	          .resetViewBeforeLoading(true)
     	          .cacheInMemory(true)
     	          .cacheOnDisk(true) 
     	          .build();  
        mImageLoader=ImageLoader.getInstance(); 
		if (!mImageLoader.isInited()) { 
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context)); 
		}  
		
		// Same width as the two-argument constructor but without the +0.5, so the halved value is
		// truncated: a 991px result gives 495 here and 496 there.
		imgWidth=(int)(Util.dip2px(context, (float)(Util.px2dip( context, (float)Util.getScreenWidthPixels((Activity)context))-30)) /2.0f);
		mOnScrollToPositionListener = onScrollToPositionListener;
		
    }  
    
    @Override  
    public int getCount() {  
        return data.size();  
    }  
  
    @Override  
    public Object getItem(int item) {  
        return data.get(item);  
    }  
  
    @Override  
    public long getItemId(int id) {  
        // Ids are positions, so they are not stable when the list changes.
        return id;  
    }  
      
    @Override  
    public View getView(final int position, View convertView, ViewGroup viewGroup) {  
    	ViewHolder vh;  
        // Child views are looked up only for a fresh inflation; recycled views get them back from
        // the tag, which keeps findViewById out of the scroll path.
        if(convertView == null){  
            vh = new ViewHolder();  

            convertView = inflater.inflate(R.layout.gridcell_sy_video, null);  
            vh.llGridCellContainer =(LinearLayout)convertView.findViewById(R.id.sy_video_gridcell_container);
            vh.ivVideoImg = (ImageView)convertView.findViewById(R.id.sy_video_gridcell_img);
            vh.tvVideoStock = (TextView)convertView.findViewById(R.id.sy_video_gridcell_text);
            vh.tvTitle = (TextView)convertView.findViewById(R.id.sy_video_gridcell_title);
            vh.tvStockCode = (TextView)convertView.findViewById(R.id.sy_video_gridcell_code);
            
            
            convertView.setTag(vh);  
        }else{  
        	vh = (ViewHolder) convertView.getTag();  
        }  
        
        // The image entry must be present, since toString on a missing value throws
        // NullPointerException.
        String imgurl = data.get(position).get("image").toString();
        
        ViewGroup.LayoutParams ivLP=vh.ivVideoImg.getLayoutParams();
         
        // 16:9 thumbnail
        ivLP.width = imgWidth;
        // 0.5625 is 9/16: a 496px width gives 279.0, truncated to 279.
        ivLP.height =(int) (ivLP.width*0.5625);       
        vh.ivVideoImg.setLayoutParams(ivLP);
     
        mImageLoader.displayImage(imgurl, vh.ivVideoImg, displayImageOptions);
        
        
        // stockCode must be present for the same reason; an empty string hides the code view, and
        // the else branch is needed because a recycled cell may have been hidden for an earlier
        // row.
        if(data.get(position).get("stockCode").toString().equals("")){
        	vh.tvStockCode.setVisibility(View.GONE);
        }
        else{
        	vh.tvStockCode.setVisibility(View.VISIBLE);
        }
        // These casts assume String values; any other type throws ClassCastException.
        vh.tvStockCode.setText((String)data.get(position).get("stockCode"));
        vh.tvVideoStock.setText((String)data.get(position).get("content"));  
        vh.tvTitle.setText((String)data.get(position).get("title")); 
        return convertView;  
    }
    private final class ViewHolder{  
   	
        
        public LinearLayout llGridCellContainer;
        public ImageView ivVideoImg;
        public TextView tvVideoStock;
        public TextView tvTitle;
        public TextView tvStockCode;
        
    }  

}
