/*
 * Posts login data to passageiro/login. It takes the three-argument callback, so callers also
 * learn whether the wait dialog was cancelled.
 */
package br.com.welvivex.passenger.drivermachine.servico;

import android.content.Context;

import br.com.welvivex.passenger.drivermachine.obj.json.LoginObj;
import br.com.welvivex.passenger.drivermachine.servico.core.BaseService;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback2;

public class LoginPassageiroService extends BaseService<LoginObj> {

	public LoginPassageiroService(Context context, ICallback2 callback) {
		super(context, "passageiro/login", callback);
	}
}
