/*
 * Posts a LoginObj to passageiro/ativacao and hands the reply to a two-argument callback, which
 * never sees the cancel flag.
 */
package br.com.welvivex.passenger.drivermachine.servico;

import android.content.Context;

import br.com.welvivex.passenger.drivermachine.obj.json.LoginObj;
import br.com.welvivex.passenger.drivermachine.servico.core.BaseService;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback;

public class TokenAtivacaoService extends BaseService<LoginObj> {

	public TokenAtivacaoService(Context context, ICallback callback) {
		super(context, "passageiro/ativacao", callback);
	}
}
