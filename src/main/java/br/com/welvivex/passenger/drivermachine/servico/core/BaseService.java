/*
 * POSTs a request object as JSON to the base URL plus a path, with the app key in a header, on a
 * worker thread. The reply is parsed back into the same class. A cancelable wait dialog can show
 * meanwhile. The callback then runs on the main thread with the reply or null, an error message,
 * and whether the dialog was cancelled.
 */
package br.com.welvivex.passenger.drivermachine.servico.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.welvivex.passenger.drivermachine.R;
import br.com.welvivex.passenger.drivermachine.obj.json.BaseObj;
import br.com.welvivex.passenger.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BaseService<T extends BaseObj<?>> {

	private static final Gson gson = new Gson();

	private final Context context;
	private final String caminho;
	private final ICallback2 callback;
	private boolean mostrarProgresso = true;
	private boolean cancelado;
	private ProgressDialog progress;

	public BaseService(Context context, String caminho, ICallback2 callback) {
		this.context = context;
		this.caminho = caminho;
		this.callback = callback;
	}

	public BaseService(Context context, String caminho, ICallback callback) {
		// Adapts a two-argument callback by dropping the cancel flag.
		this(context, caminho, (error_message, obj, canceled_task) -> callback.callback(error_message, obj));
	}

	public void setMostrarProgresso(boolean mostrarProgresso) {
		this.mostrarProgresso = mostrarProgresso;
	}

	public void enviar(T obj) {
		if (mostrarProgresso) {
			// Cancelling the dialog only sets a flag: the request still completes, and the
			// callback still runs and is told it was cancelled.
			progress = ProgressDialog.show(context, null, context.getString(R.string.aguarde), true, true, dialog -> cancelado = true);
		}
		String url = Util.getURL(context) + caminho;
		String appKey = Util.getAppKey(context);
		new Thread(() -> {
			T resposta = null;
			String erro;
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				con.setRequestProperty("appkey", appKey);
				try (Writer writer = new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8)) {
					gson.toJson(obj, writer);
				}
				try (Reader reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
					// The reply is parsed into the request's own runtime class, so every request
					// class must also describe its reply.
					resposta = (T) gson.fromJson(reader, obj.getClass());
				}
				erro = resposta.getMensagemErro();
			} catch (Exception e) {
				erro = context.getString(R.string.indisponivel);
			}
			final T objResposta = resposta;
			final String mensagemErro = erro;
			new Handler(Looper.getMainLooper()).post(() -> {
				hideProgress();
				callback.callback(mensagemErro, objResposta, cancelado);
			});
		}).start();
	}

	public void hideProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}
}
