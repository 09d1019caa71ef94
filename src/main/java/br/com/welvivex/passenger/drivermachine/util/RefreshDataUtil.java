/*
 * Fetches the bandeira configuration from the server and, on success, loads it into the saved
 * client setup before passing the reply on. The caller's callback runs in every case, including
 * failures.
 */
package br.com.welvivex.passenger.drivermachine.util;

import android.content.Context;

import br.com.welvivex.passenger.drivermachine.obj.json.ConfiguracaoObj;
import br.com.welvivex.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.welvivex.passenger.drivermachine.servico.core.BaseService;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback;

public class RefreshDataUtil {

	public static void refreshConfigData(Context context, boolean mostrarProgresso, ICallback callback) {
		BaseService<ConfiguracaoObj> service = new BaseService<>(context, "bandeira/configuracao", (ICallback) (error_message, obj) -> {
			ConfiguracaoObj configuracao = (ConfiguracaoObj) obj;
			if (configuracao != null && configuracao.isSuccess()) {
				// This is stored before the caller's callback runs, so the callback already sees
				// the new configuration.
				ClienteSetupObj.carregar(context).carregarConfiguracao(context, configuracao.getResponse());
			}
			callback.callback(error_message, obj);
		});
		service.setMostrarProgresso(mostrarProgresso);
		service.enviar(new ConfiguracaoObj());
	}
}
