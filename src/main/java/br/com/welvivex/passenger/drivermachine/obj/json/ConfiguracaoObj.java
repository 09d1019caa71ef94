/*
 * Reply envelope whose payload is the client setup configuration.
 */
package br.com.welvivex.passenger.drivermachine.obj.json;

import br.com.welvivex.passenger.drivermachine.obj.shared.ClienteSetupObj;

public class ConfiguracaoObj extends BaseObj<ClienteSetupObj> {
}
