/*
 * Helpers for switching backend environments. The kind of environment is the first path segment of
 * a URL. A chosen URL, appkey and bandeira name are stored in the Environment preferences, and the
 * list of environments is fetched from the ambientes path.
 */
package br.com.welvivex.passenger.drivermachine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import br.com.welvivex.passenger.drivermachine.obj.json.EnvironmentResponseObj;
import br.com.welvivex.passenger.drivermachine.obj.json.EnvironmentResponseObj.EnvironmentBandeira;
import br.com.welvivex.passenger.drivermachine.servico.core.BaseService;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback;

public class EnvironmentUtil {

	static SharedPreferences getPreferencias(Context context) {
		return context.getSharedPreferences("Environment", Context.MODE_PRIVATE);
	}

	private static String getPrefixo(String url) {
		return Uri.parse(url).getPathSegments().get(0);
	}

	public static boolean isProd(String url) {
		return getPrefixo(url).equals("producao");
	}

	/**
	 * Changing the environment is allowed only when the URL from the properties is not production.
	 */
	public static boolean permiteAlterarAmbiente(Context context) {
		return !isProd(Util.getPropertiesURL(context));
	}

	public static String getBackendUrlPrefix(Context context) {
		return getPrefixo(Util.getURL(context));
	}

	public static String getEnvironmentBandeira(Context context) {
		return getPreferencias(context).getString("bandeira", "");
	}

	public static String getBandeiraPelaAppKey(Context context) {
		// Looks up the property bandeira.<appkey> and falls back to three dots when it is absent.
		return Util.getProperties(context).getProperty("bandeira." + Util.getAppKey(context), "...");
	}

	public static void setEnvironment(Context context, String url, EnvironmentBandeira bandeira) {
		getPreferencias(context).edit()
				.putString("url", url)
				.putString("appkey", bandeira.getAppkey())
				.putString("bandeira", bandeira.getNome())
				.apply();
	}

	public static void loadEnvironmentsList(Context context, ICallback callback) {
		// Even on failure the callback gets an empty envelope instead of null, and no wait dialog
		// is shown.
		BaseService<EnvironmentResponseObj> service = new BaseService<>(context, "ambientes", (ICallback) (error_message, obj) ->
				callback.callback(error_message, obj != null ? obj : new EnvironmentResponseObj()));
		service.setMostrarProgresso(false);
		service.enviar(new EnvironmentResponseObj());
	}
}
