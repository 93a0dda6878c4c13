// Stand-in for joanzapata android-pdfview 1.0.x (not served; native renderer): keeps the loaded PDF file and its page count, draws the file name.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private File mFile;
	private int mPageCount;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** the loaded file, or null before load() */
	public File getFile() { return mFile; }

	public int getPageCount() { return mPageCount; }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This stub draws only the file name in the middle of the view, where the library renders
		// the PDF's pages.
		if (mFile != null) canvas.drawText(mFile.getName(), getWidth() / 2f, getHeight() / 2f, mPaint);
	}

	/** pages: the "/Type /Page" objects of the file, at least 1; an unreadable file throws */
	private static int countPages(File file) {
		byte[] bytes = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(bytes);
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot read " + file, e);
		}
		Matcher m = PAGE.matcher(new String(bytes, Charset.forName("ISO-8859-1")));
		int n = 0;
		while (m.find()) n++;
		return Math.max(1, n);
	}

	public class Configurator {

		private final File mConfFile;
		private OnLoadCompleteListener mOnLoad;

		private Configurator(File file) {
			mConfFile = file;
		}

		/** the stand-in shows no minimap and no pages */
		public Configurator showMinimap(boolean show) { return this; }

		public Configurator defaultPage(int page) { return this; }

		public Configurator onLoad(OnLoadCompleteListener listener) {
			mOnLoad = listener;
			return this;
		}

		public void load() {
			// This stub reads the whole file and counts its pages on the calling thread before it
			// calls loadComplete; the library decodes the document in a background task and
			// reports later.
			mPageCount = countPages(mConfFile);
			mFile = mConfFile;
			invalidate();
			if (mOnLoad != null) mOnLoad.loadComplete(mPageCount);
		}
	}
}
