/*
 * Downloads the PDF named by the "URL" extra on a background thread, saves it under a fixed file
 * name in MyDownLoad on external storage, and posts the saved path to mHandler on the main thread,
 * which opens it in the PDFView. The loading text is hidden when the view reports that loading
 * finished, and replaced with a failure message if opening the file throws. Since the name never
 * changes, each download replaces the previous one.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PDFActivity extends BaseActivity {
	private PDFView pdf;
	private Context context;
	private String fileName = "";
	private TextView tv_loading;
	private String urlString;
	private File file;
	private FileOutputStream output = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pdf);
		super.onCreate(savedInstanceState);
		urlString = this.getIntent().getExtras().getString("URL");
		RelativeLayout back=(RelativeLayout)findViewById(R.id.pdf_back_button);
		Log.e("url", urlString);
		fileName = "cache_Download.pdf";
		context = this.getApplicationContext();
		pdf = (PDFView) findViewById(R.id.pdfview);
		tv_loading = (TextView) findViewById(R.id.pdf_Waiting);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void download() {
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			// 获取内容长度
			InputStream is = conn.getInputStream();
			int contentLength = conn.getContentLength();
			Log.e("TAG", "contentLength = " + contentLength);
			// 下载目录
			String dirName = Environment.getExternalStorageDirectory()
					+ "/MyDownLoad/";
			file = new File(dirName);
			if (!file.exists()) {
				file.mkdir();
			}
			// Always the same path, so an older download is deleted below and overwritten.
			String finishName = dirName + fileName;
			File file = new File(finishName);
			if (file.exists()){
				file.delete();
				
			}
			// Copies in 1024-byte chunks until read returns -1; the content length above is only
			// logged and does not bound the loop.
			byte[] bs = new byte[1024];
			int len;
			OutputStream os = new FileOutputStream(finishName);
			// 开始读取
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}
			Log.e("TAG", "download-finish");
			// 完毕，关闭所有链接
			os.close();
			is.close();
			Message msg=new Message();
			msg.obj=finishName;
			// The path is handed to the main thread, where the PDFView is updated; nothing is
			// posted if any step above throws.
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 分拣
			// Every message from download carries the saved file path in obj; what is not set.
			String name=msg.obj.toString();
			try {
				pdf.fromFile(new File(name))
						.showMinimap(true)
						.defaultPage(1)
						.showMinimap(true)
						.onLoad(new OnLoadCompleteListener() {
							
							@Override
							public void loadComplete(int nbPages) {
								tv_loading.setVisibility(View.GONE);
							}
						}).load();
			} catch (Exception e) {
				e.printStackTrace();
				tv_loading.setText("文件加载失败");
			}
		}
	};
}
