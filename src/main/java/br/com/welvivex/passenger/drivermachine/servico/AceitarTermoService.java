/*
 * Posts an AceitarTermoObj to the termo/aceitar path and hands the reply to a two-argument
 * callback, which does not see the cancel flag.
 */
package br.com.welvivex.passenger.drivermachine.servico;

import android.content.Context;

import br.com.welvivex.passenger.drivermachine.obj.json.AceitarTermoObj;
import br.com.welvivex.passenger.drivermachine.servico.core.BaseService;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback;

public class AceitarTermoService extends BaseService<AceitarTermoObj> {

	public AceitarTermoService(Context context, ICallback callback) {
		super(context, "termo/aceitar", callback);
	}
}
