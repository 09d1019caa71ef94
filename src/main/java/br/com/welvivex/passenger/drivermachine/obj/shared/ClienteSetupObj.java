/*
 * Keeps the signed-in passenger and the brand's settings as one JSON string in private
 * SharedPreferences, written and read with Gson, using the same name for the file and the key.
 * carregar returns a fresh copy on each call, so a change is stored only by salvar.
 * carregarFromLoginObj and carregarConfiguracao call salvar themselves. They fill separate groups
 * of fields: identity from a login, and flags from a configuration.
 */
package br.com.welvivex.passenger.drivermachine.obj.shared;

import android.content.Context;

import br.com.welvivex.passenger.drivermachine.obj.json.LoginObj;

import com.google.gson.Gson;

public class ClienteSetupObj {

	private static final String PREFERENCIAS = "ClienteSetupObj";

	/**
	 * These defaults also hold after loading, because Gson builds the object through its
	 * no-argument constructor and overwrites only the keys found in the stored JSON.
	 */
	private boolean primeiraVez = true;
	private String clienteID;
	private String nome;
	private String email;
	/**
	 * Static, so Gson neither writes nor reads it. The password stays in memory for the process,
	 * is shared by every instance, and never reaches the preferences.
	 */
	private static String senha;
	private String fb_access_token;
	private String bandeiraConfiguracaoId;
	private boolean exigirAtivacaoCliente;
	private boolean termos_uso_habilitado;
	private boolean exibir_cadastro_passageiro = true;
	private boolean error_facebook_login;
	private boolean loginCPF;

	public static ClienteSetupObj carregar(Context context) {
		String json = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getString(PREFERENCIAS, null);
		// When nothing is stored, the result is a new object with primeiraVez and
		// exibir_cadastro_passageiro set to true.
		return json == null ? new ClienteSetupObj() : new Gson().fromJson(json, ClienteSetupObj.class);
	}

	public void salvar(Context context) {
		context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit().putString(PREFERENCIAS, new Gson().toJson(this)).apply();
	}

	public void carregarFromLoginObj(Context context, LoginObj loginObj, String email, String senha, String fbAccessToken) {
		clienteID = loginObj.getResponse().getCliente_id();
		nome = loginObj.getResponse().getNome();
		this.email = email;
		this.senha = senha;
		fb_access_token = fbAccessToken;
		salvar(context);
	}

	public void carregarConfiguracao(Context context, ClienteSetupObj configuracao) {
		bandeiraConfiguracaoId = configuracao.bandeiraConfiguracaoId;
		exigirAtivacaoCliente = configuracao.exigirAtivacaoCliente;
		termos_uso_habilitado = configuracao.termos_uso_habilitado;
		exibir_cadastro_passageiro = configuracao.exibir_cadastro_passageiro;
		error_facebook_login = configuracao.error_facebook_login;
		loginCPF = configuracao.loginCPF;
		salvar(context);
	}

	public boolean getPrimeiraVez() {
		return primeiraVez;
	}

	public void setPrimeiraVez(boolean primeiraVez) {
		this.primeiraVez = primeiraVez;
	}

	public String getClienteID() {
		return clienteID;
	}

	public String getNome() {
		return nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getFb_access_token() {
		return fb_access_token;
	}

	public String getBandeiraConfiguracaoId() {
		return bandeiraConfiguracaoId;
	}

	public boolean getExigirAtivacaoCliente() {
		return exigirAtivacaoCliente;
	}

	public void setExigirAtivacaoCliente(boolean exigirAtivacaoCliente) {
		this.exigirAtivacaoCliente = exigirAtivacaoCliente;
	}

	public boolean getTermos_uso_habilitado() {
		return termos_uso_habilitado;
	}

	public boolean getExibir_cadastro_passageiro() {
		return exibir_cadastro_passageiro;
	}

	public boolean getError_facebook_login() {
		return error_facebook_login;
	}

	public boolean getLoginCPF() {
		return loginCPF;
	}
}
