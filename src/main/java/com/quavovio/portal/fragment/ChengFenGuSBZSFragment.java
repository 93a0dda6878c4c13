/*
 * Shows the constituents of index code 899002 through the base fragment.
 */
package com.quavovio.portal.fragment;

/**
 * 三板做市指数成分股
 */
public class ChengFenGuSBZSFragment extends ChengFenGuFragment {

	public ChengFenGuSBZSFragment() {
		super("899002");
	}
}
