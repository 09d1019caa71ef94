/*
 * Login request and reply in one class. Setters fill the login, password, Facebook token, user id
 * and version that are sent as JSON, and the reply payload carries a message, the client id and a
 * name.
 */
package br.com.welvivex.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class LoginObj extends BaseObj<LoginObj.LoginJson> {

	private String login;
	private String senha;
	private String fb_access_token;
	private String user_id;
	private String versao;

	public static class LoginJson implements Serializable {
		private String mensagem;
		private String cliente_id;
		private String nome;

		public String getMensagem() {
			return mensagem;
		}

		public String getCliente_id() {
			return cliente_id;
		}

		public String getNome() {
			return nome;
		}
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	/**
	 * The only request-side getter, so callers can check which Facebook token was set.
	 */
	public String getFbAccessToken() {
		return fb_access_token;
	}

	public void setFb_access_token(String fb_access_token) {
		this.fb_access_token = fb_access_token;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}
}
