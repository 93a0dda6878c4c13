// Stand-in for the Umeng social SDK (not served): listeners of social service calls.
package com.umeng.socialize.controller.listener;

public class SocializeListeners {

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status);
	}
}
