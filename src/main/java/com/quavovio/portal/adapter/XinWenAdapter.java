/*
 * Binds News entities to list rows with a headline image, title, abstract and id. Each getView
 * call recycles a row through the XinWen holder, tags the image view with the item's image file
 * name, and loads the image by appending that name to a fixed news-image endpoint. While the
 * load-more flag is set, it also reports every bound position to the OnScrollToPositionListener.
 * XWImageLoaderListener checks the view's tag against the current item before setting a loaded
 * bitmap.
 */
package com.quavovio.portal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovio.portal.app.R;
import com.quavovio.portal.entity.News;

import java.util.List;

public class XinWenAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<News> list;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
    private OnScrollToPositionListener mOnScrollToPositionListener = null;
    /**
     * While true, every getView reports its position to the listener; setCanLoadMore(false) stops
     * the reports.
     */
    private boolean canLoadMore=true;
	
	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}


	public interface OnScrollToPositionListener{
		void onScrollToPosition(int pos);
	}

	/**
	 * onScrollToPositionListener must be non-null while canLoadMore is true, since getView calls
	 * it without a check.
	 */
	public XinWenAdapter(Context context, List<News> list,OnScrollToPositionListener onScrollToPositionListener) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context)); 
		// This configuration uses an LRU memory cache of 8*1024*1024 = 8,388,608 bytes and a pool
		// of five loading threads.
		ImageLoaderConfiguration iLC = new ImageLoaderConfiguration.Builder(context).memoryCache(new LruMemoryCache(8*1024 * 1024)).threadPoolSize(5).build();
		mImageLoader.init(iLC);
		
		mOnScrollToPositionListener = onScrollToPositionListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public News getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		XinWen xinwen;
		if (convertView == null) {
			xinwen = new XinWen();
			convertView = layoutInflater.inflate(R.layout.xinwen_list, null);
			xinwen.xwHeadline = (ImageView) convertView
					.findViewById(R.id.xwl_headline);
			xinwen.xwTitle = (TextView) convertView
					.findViewById(R.id.xwl_title);
			xinwen.xwContent = (TextView) convertView
					.findViewById(R.id.xwl_content);
			xinwen.xwIdstr = (TextView) convertView.findViewById(R.id.xwl_id);
			convertView.setTag(xinwen);
		} else {
			xinwen = (XinWen) convertView.getTag();
		}
		
			
		// The tag records which image file name the view was bound for, so XWImageLoaderListener
		// can tell whether a late result still matches a recycled view.
		xinwen.xwHeadline.setTag(list.get(position).getWzimgurl());
		
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
	         .build();
		// The file name is appended unencoded as the fileName query value.
		mImageLoader.displayImage("http://www.newsimg.example/web/image/newsTitleImg?fileName="+list.get(position).getWzimgurl(), xinwen.xwHeadline, displayImageOptions);

		// Title and abstract are parsed as HTML, so markup in them is rendered rather than shown
		// as text.
		xinwen.xwTitle.setText(Html.fromHtml(list.get(position).getWztitle()));
		xinwen.xwContent.setText(Html.fromHtml(list.get(position).getWzabstrace()));
		xinwen.xwIdstr.setText(list.get(position).getIdStr());
		// This runs on every bind, including rebinding rows already seen, so the listener may
		// receive the same position many times.
		if(isCanLoadMore()){
			mOnScrollToPositionListener.onScrollToPosition(position);
		}
		return convertView;
	}

	/**
	 * Keeps the view and the position it was created for; only onLoadingComplete acts, and the
	 * other callbacks do nothing.
	 */
	public class XWImageLoaderListener implements ImageLoadingListener{
		ImageView iv;
		int position;
		public XWImageLoaderListener(ImageView imageView,int  position){
			this.iv = imageView;
			this.position = position;
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// only apply if the view still shows the item this load was started for
			if (iv.getTag() != null && iv.getTag().equals(list.get(position).getWzimgurl())) {
				iv.setImageBitmap( loadedImage);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
			
		}
		
	}
	
	class XinWen {
		private ImageView xwHeadline;
		private TextView xwTitle;
		private TextView xwContent;
		private TextView xwIdstr;
	}
}
