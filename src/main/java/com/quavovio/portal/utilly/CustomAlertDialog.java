/*
 * Shows a themed alert built from the dialog_alert layout, with a title, a message and sure and
 * cancel buttons. The side padding, alpha and message gravity are kept in fields and applied by
 * posting one shared Runnable to a Handler. refreshView therefore runs later and reads whatever
 * values are current by then. Texts and cancel visibility go to the views directly. Once a
 * listener is set, either button dismisses the dialog and then calls the matching listener method.
 */
package com.quavovio.portal.utilly;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovio.portal.app.R;

/**
 * 自定义Dialog 
 */
public class CustomAlertDialog extends Dialog {
    
    /**
     * Default left and right padding, in pixels, applied to the content view.
     */
    private static final int MARGIN_LEFT_RIGHT = 30;
    
	private View mContentView;
	
	private TextView mTitleTv;
	private TextView mMessageTv;
	private TextView mSureTv;
	private TextView mCancelTv;
	
	private CustomAlertDialog.OnClickListener mOnClickListener;
	
	private int mMarginLeftAndRight = MARGIN_LEFT_RIGHT;
	private boolean showCancel = true;
	private int mMessageGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	private float mDialogAlpha = 0.9f;
	
	public CustomAlertDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		// Inflated with a null parent; its size comes from the LayoutParams passed to
		// setContentView instead.
		mContentView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
		setContentView(mContentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Must run before any setter or the posted refresh, since all of them use the TextView
		// fields it fills.
		findView();
		// Posted rather than run directly, so settings changed right after construction are
		// already in the fields when refreshView runs.
		mHandler.post(mRunnable);
	}
	
	/**
	 * Field initializers run before the constructor body, so this handler and runnable exist when
	 * the constructor posts to them, even though they are declared below it.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			refreshView();
		}
	};
	
	@SuppressLint("NewApi")
	private void refreshView() {
		// The margin setting is applied as padding on the content view, with the same value on
		// both sides.
		mContentView.setPadding(mMarginLeftAndRight, 0, mMarginLeftAndRight, 0);
		mContentView.setAlpha(mDialogAlpha);
		mMessageTv.setGravity(mMessageGravity);
	}
	
	private void setAlpha(){
		try {
			// Scales the 0–1 alpha to the drawable's 0–255 range, e.g. 0.9 × 255 = 229.5,
			// truncated to 229; any exception, such as one from a null background, is printed and
			// ignored.
			mContentView.getBackground().setAlpha((int)(mDialogAlpha * 255));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置Dialog的左右边距
	 * @param margin —— px
	 */
	public void setMarginLeftAndRight(int margin){
		this.mMarginLeftAndRight = margin;
		mHandler.post(mRunnable);
	}
	
	/**
	 * 获取Dialog的左右边距
	 * @return 边距的值 px
	 */
	public int getMarginLeftAndRight(){
		return this.mMarginLeftAndRight;
	}
	
	/**
	 * 设置点击监听器
	 */
	public void setOnClickListener(CustomAlertDialog.OnClickListener mOnClickListener){
		this.mOnClickListener = mOnClickListener;
		// A null listener leaves any earlier button handlers in place; they then read a null field
		// at click time and only dismiss.
		if (this.mOnClickListener != null) {
			initOnClickListener();
		}
	}
	
	private void initOnClickListener(){
		mSureTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, and the listener field is read at
				// click time, so a listener set later replaces the earlier one without rebinding.
				CustomAlertDialog.this.dismiss();
				if (mOnClickListener != null) {
					mOnClickListener.onSureClick(CustomAlertDialog.this, v);
				}
			}
		});
		
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomAlertDialog.this.dismiss();
				if (mOnClickListener != null) {
					mOnClickListener.onCancelClick(CustomAlertDialog.this, v);
				}
			}
		});
		
	}
	
	public CustomAlertDialog.OnClickListener getOnClickListener(){
		return this.mOnClickListener;
	}
	
	/**
	 * 设置标题
	 */
	public void setTitleText(String title){
		mTitleTv.setText(title);
	}
	
	public String getTitleText(){
		return mTitleTv.getText().toString();
	}
	
	/**
	 * 设置提示信息内容
	 */
	public void setMessageText(String message){
		mMessageTv.setText(message);
	}
	
	public String getMessageText(){
		return mMessageTv.getText().toString();
	}
	
	/**
	 * 设置确定按钮的文本
	 */
	public void setSureText(String sureText){
		mSureTv.setText(sureText);
	}
	
	public String getSureText(){
		return mSureTv.getText().toString();
	}
	
	/**
	 * 设置取消按钮的文本
	 */
	public void setCancelText(String cancelText){
		mCancelTv.setText(cancelText);
	}
	
	public String getCancelText(){
		return mCancelTv.getText().toString();
	}
	
	/**
	 * 设置提示信息的位置 Gravity
	 */
	public void setMessageGravity(int gravity){
		this.mMessageGravity = gravity;
		mHandler.post(mRunnable);
	}
	
	public int getMessageGravity(){
		return this.mMessageGravity;
	}
	
	/**
	 * 设置Dialog的透明度
	 * @param alpha - (0，1)
	 */
	public void setDialogAlpha(float alpha){
		// Expected between 0 and 1; it takes effect through View.setAlpha when the posted refresh
		// runs.
		this.mDialogAlpha = alpha;
		mHandler.post(mRunnable);
	}
	
	public float getDialogAlpha(){
		return this.mDialogAlpha;
	}
	
	public void setShowCancel(boolean showCancel){
		this.showCancel = showCancel;
		// Unlike the margin, gravity and alpha, visibility changes at once instead of through the
		// posted refresh.
		mCancelTv.setVisibility(showCancel ? View.VISIBLE : View.GONE);
	}

	/**
	 * 是否显示取消按钮的值
	 */
    public boolean isShowCancel() {
        return showCancel;
    }
	
	private void findView() {
		mTitleTv = (TextView) mContentView.findViewById(R.id.title_tv);
		mMessageTv = (TextView) mContentView.findViewById(R.id.message_tv);
		mSureTv = (TextView) mContentView.findViewById(R.id.sure_tv);
		mCancelTv = (TextView) mContentView.findViewById(R.id.cancel_tv);
		// Applies the default showCancel of true when the views are first found.
		mCancelTv.setVisibility(showCancel ? View.VISIBLE : View.GONE);
	}
	
	public interface OnClickListener{
		void onSureClick(CustomAlertDialog dialog,View view);
		void onCancelClick(CustomAlertDialog dialog,View view);
	}
}
