/*
 * Posts to termo/atual to fetch the current terms, then passes the reply or an error message to a
 * two-argument callback.
 */
package br.com.welvivex.passenger.drivermachine.servico;

import android.content.Context;

import br.com.welvivex.passenger.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.welvivex.passenger.drivermachine.servico.core.BaseService;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback;

public class ObterTermoAtualService extends BaseService<ObterTermoAtualObj> {

	public ObterTermoAtualService(Context context, ICallback callback) {
		super(context, "termo/atual", callback);
	}
}
