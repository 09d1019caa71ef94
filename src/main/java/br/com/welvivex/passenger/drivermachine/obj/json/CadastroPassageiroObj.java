/*
 * Holds a passenger sign-up in both directions. Its fields are serialized as the request body,
 * with their snake_case names as the JSON keys. The server reply is then read back into this same
 * class, whose payload says whether the new account needs activation.
 */
package br.com.welvivex.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class CadastroPassageiroObj extends BaseObj<CadastroPassageiroObj.CadastroPassageiroJson> {

	private String nome;
	private String email;
	private String telefone;
	private String senha;
	private String bandeira_id;
	private String termos_uso_id;
	private String politica_privacidade_id;
	private String fb_access_token;

	public static class CadastroPassageiroJson implements Serializable {
		private boolean exigirAtivacaoCliente;

		public boolean getExigirAtivacaoCliente() {
			return exigirAtivacaoCliente;
		}
	}

	/**
	 * Null values, such as a missing Facebook token, are left out of the JSON because Gson skips
	 * null fields by default.
	 */
	public CadastroPassageiroObj(String nome, String email, String telefone, String senha, String bandeira_id,
								 String termos_uso_id, String politica_privacidade_id, String fb_access_token) {
		this.nome = nome;
		this.email = email;
		this.telefone = telefone;
		this.senha = senha;
		this.bandeira_id = bandeira_id;
		this.termos_uso_id = termos_uso_id;
		this.politica_privacidade_id = politica_privacidade_id;
		this.fb_access_token = fb_access_token;
	}
}
