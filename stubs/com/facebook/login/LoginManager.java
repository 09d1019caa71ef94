// Stand-in for the Facebook SDK (sign-in service, not rebuilt here): starts the Facebook login
// activity (absent here) for a result, which the CallbackManager hands to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

	public static final int REQUEST_CODE = 64206;
	public static final String EXTRA_TOKEN = "access_token";
	public static final String EXTRA_ERRO = "error";

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registrar(callback);
	}

	public void logOut() {
	}
}
