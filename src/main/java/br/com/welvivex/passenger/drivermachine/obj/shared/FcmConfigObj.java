/*
 * Reads the saved push token from the private FcmConfigObj preferences; a token that was never
 * saved comes back as an empty string rather than null.
 */
package br.com.welvivex.passenger.drivermachine.obj.shared;

import android.content.Context;

public class FcmConfigObj {

	private String token;

	public static FcmConfigObj carregar(Context context) {
		FcmConfigObj obj = new FcmConfigObj();
		obj.token = context.getSharedPreferences("FcmConfigObj", Context.MODE_PRIVATE).getString("token", "");
		return obj;
	}

	public String getToken() {
		return token;
	}
}
