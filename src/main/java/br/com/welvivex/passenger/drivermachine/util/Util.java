/*
 * Static helpers. Settings come from ClienteSetupObj, the raw config properties or the
 * EnvironmentUtil preferences; there are also system typefaces, string checks and alert dialogs.
 * getURL and getAppKey prefer a value stored through EnvironmentUtil and fall back to the packaged
 * config file.
 */
package br.com.welvivex.passenger.drivermachine.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;

import br.com.welvivex.passenger.drivermachine.R;
import br.com.welvivex.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Util {

	public static boolean getLoginCPF(Context context) {
		return ClienteSetupObj.carregar(context).getLoginCPF();
	}

	public static Typeface getCustomFontMedium(Context context) {
		return Typeface.create("sans-serif-medium", Typeface.NORMAL);
	}

	public static Typeface getCustomFontBold(Context context) {
		return Typeface.DEFAULT_BOLD;
	}

	public static Typeface getCustomFontNextHeavy(Context context) {
		return Typeface.create("sans-serif-black", Typeface.NORMAL);
	}

	public static Typeface getCustomFontNextCondensedHeavy(Context context) {
		return Typeface.create("sans-serif-condensed", Typeface.BOLD);
	}

	public static boolean ehVazio(String texto) {
		// Null, empty and blank text such as "  " all count as empty.
		return texto == null || texto.trim().isEmpty();
	}

	/**
	 * Opens and parses the raw config resource again on every call. An IOException is rethrown as
	 * an IllegalStateException.
	 */
	static Properties getProperties(Context context) {
		Properties propriedades = new Properties();
		try (InputStream in = context.getResources().openRawResource(R.raw.config)) {
			propriedades.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return propriedades;
	}

	public static String getPropertiesURL(Context context) {
		return getProperties(context).getProperty("url");
	}

	public static String getURL(Context context) {
		// The fallback is computed before the preference is read, so the config file is opened
		// even when a url is stored.
		return EnvironmentUtil.getPreferencias(context).getString("url", getPropertiesURL(context));
	}

	public static String getAppKey(Context context) {
		return EnvironmentUtil.getPreferencias(context).getString("appkey", getProperties(context).getProperty("appkey"));
	}

	public static void showMultipleOptionsDialogWithMessage(Context context, String titulo, String mensagem, String[] opcoes, ICallback callback) {
		// An AlertDialog shows either a message or an item list, so a non-empty message is joined
		// to the title after a line break. The callback receives null and the index of the tapped
		// item.
		new AlertDialog.Builder(context)
				.setTitle(ehVazio(mensagem) ? titulo : titulo + "\n" + mensagem)
				.setItems(opcoes, (dialog, indice) -> callback.callback(null, indice))
				.show();
	}

	public static void showMessageAviso(Context context, String mensagem) {
		new AlertDialog.Builder(context).setTitle(R.string.aviso).setMessage(mensagem).setPositiveButton(R.string.ok, null).show();
	}

	public static void showMessageAviso(Context context, int mensagem) {
		showMessageAviso(context, context.getString(mensagem));
	}

	public static String extractOnlyNumbers(String texto) {
		// Keeps only the digits: "529.982.247-25" becomes "52998224725". Null input throws
		// NullPointerException.
		return texto.replaceAll("\\D", "");
	}

	public static Spanned getSpannedStringFromHtml(String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}
}
