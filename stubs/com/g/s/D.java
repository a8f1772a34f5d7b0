/*
 * Stand-in for the online game-parameter service: the parameters are the string saved in the
 * app's SharedPreferences file "game_param" under the key "game_param", or null when none is saved.
 */
package com.g.s;

import android.content.Context;

public class D {
	public static String getGameParam(Context context) {
		return context.getSharedPreferences("game_param", Context.MODE_PRIVATE).getString("game_param", null);
	}
}
