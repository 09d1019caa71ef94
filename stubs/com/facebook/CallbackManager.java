// Stand-in for the Facebook SDK (sign-in service, not rebuilt here): turns the result of the
// Facebook login activity into onSuccess (a token came back), onCancel or onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

	private FacebookCallback<LoginResult> callback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registrar(FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
			return false;
		}
		String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
		if (resultCode == Activity.RESULT_OK && token != null) {
			callback.onSuccess(new LoginResult(new AccessToken(token)));
		} else if (resultCode == Activity.RESULT_CANCELED && (data == null || !data.hasExtra(LoginManager.EXTRA_ERRO))) {
			callback.onCancel();
		} else {
			callback.onError(new FacebookException(data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERRO)));
		}
		return true;
	}
}
