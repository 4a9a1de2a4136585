// Stand-in for the cocos2d-x engine's activity, which can't be had here: it keeps the package
// name and ends the process, and nothing more.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private String mPackageName;

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
