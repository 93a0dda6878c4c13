// Stand-in for bigkoo AlertView 1.0.x (not served): told which entry of an AlertView was tapped.
package com.bigkoo.alertview;

public interface OnItemClickListener {

	/** position: index among the destructive then the other entries; -1 for cancel */
	void onItemClick(Object o, int position);
}
