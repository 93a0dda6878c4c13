/*
 * Shows the constituents of index code 899001 through the base fragment.
 */
package com.quavovio.portal.fragment;

/**
 * 三板成指成分股
 */
public class ChengFenGuSBCZFragment extends ChengFenGuFragment {

	public ChengFenGuSBCZFragment() {
		super("899001");
	}
}
