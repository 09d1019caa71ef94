/*
 * Carries the brand, client, terms-of-use and privacy-policy ids for a request to accept terms. It
 * has setters only and extends BaseObj with Object as its type argument.
 */
package br.com.welvivex.passenger.drivermachine.obj.json;

public class AceitarTermoObj extends BaseObj<Object> {

	private String bandeira_id;
	private String cliente_id;
	private String termos_uso_id;
	private String politica_privacidade_id;

	public void setBandeira_id(String bandeira_id) {
		this.bandeira_id = bandeira_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public void setTermos_uso_id(String termos_uso_id) {
		this.termos_uso_id = termos_uso_id;
	}

	public void setPolitica_privacidade_id(String politica_privacidade_id) {
		this.politica_privacidade_id = politica_privacidade_id;
	}
}
