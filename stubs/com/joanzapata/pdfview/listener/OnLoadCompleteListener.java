// Stand-in for joanzapata android-pdfview 1.0.x (not served): told when a document has loaded.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

	void loadComplete(int nbPages);
}
