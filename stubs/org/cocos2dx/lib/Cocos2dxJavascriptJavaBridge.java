/* Stand-in for the Cocos2d-x script bridge. There is no script engine here: the script is only logged. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	public static int evalString(String value) {
		Log.i("Cocos2dxJavascriptJavaBridge", value);
		return 0;
	}
}
