/*
 * Runs the passenger login screen: every onResume rebuilds the view wiring from the stored
 * ClienteSetupObj, then the user signs in with an email or CPF and a password, or with a Facebook
 * token. Both paths end in chamarServicoLogin, which sends a LoginObj through
 * LoginPassageiroService and handles the reply on the main thread through the shared handler. A
 * success saves the reply into cliObj and opens MainPassageiroActivity, an fb_email validation
 * error opens Facebook registration, and any other failure logs out of Facebook and shows the
 * error, which can lead to resending activation through TokenAtivacaoService. An environment
 * button, shown only when EnvironmentUtil allows it, switches backend and bandeira and then
 * recreates the activity. Facebook results reach their callback only because onActivityResult
 * forwards them to callbackManager.
 */
package br.com.welvivex.passenger.drivermachine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.welvivex.passenger.drivermachine.obj.json.EnvironmentResponseObj;
import br.com.welvivex.passenger.drivermachine.obj.json.LoginObj;
import br.com.welvivex.passenger.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.welvivex.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.welvivex.passenger.drivermachine.obj.shared.FcmConfigObj;
import br.com.welvivex.passenger.drivermachine.passageiro.DadosPessoaisActivity;
import br.com.welvivex.passenger.drivermachine.passageiro.EsqueceuSenhaActivity;
import br.com.welvivex.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.welvivex.passenger.drivermachine.passageiro.SobrePassageiroActivity;
import br.com.welvivex.passenger.drivermachine.passageiro.TermosUsoPrivacidadeActivity;
import br.com.welvivex.passenger.drivermachine.servico.EsqueciSenhaService;
import br.com.welvivex.passenger.drivermachine.servico.LoginPassageiroService;
import br.com.welvivex.passenger.drivermachine.servico.ObterTermoAtualService;
import br.com.welvivex.passenger.drivermachine.servico.TokenAtivacaoService;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback2;
import br.com.welvivex.passenger.drivermachine.util.EnvironmentUtil;
import br.com.welvivex.passenger.drivermachine.util.IdentifierUtil;
import br.com.welvivex.passenger.drivermachine.util.ManagerUtil;
import br.com.welvivex.passenger.drivermachine.util.RefreshDataUtil;
import br.com.welvivex.passenger.drivermachine.util.StyleUtil;
import br.com.welvivex.passenger.drivermachine.util.Util;
import br.com.util.CustomTextWatcher;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.Serializable;
import java.util.Arrays;

public class LoginActivity extends BaseFragmentActivity {

	/**
	 * Error text the login service returns for an account waiting for activation.
	 * chamarServicoLogin trims the error and compares it to this case-insensitively to choose
	 * validacaoDialog over a plain notice.
	 */
	private static final String ERROR_ATIVACAO = "email - CLIENTE_AGUARDANDO_ATIVACAO";

	private EsqueciSenhaService serviceEsqueciSenha;
	private EditText edtEmail;
	private EditText edtSenha;
	private Button btnLogin;
	private Button btnEsqueceuSenha;
	private Button btnCadastro;
	private Button btnFacebook;
	private View layFaleConosco;
	private TextView txtPrecisaAjuda;
	private TextView txtFaleConosco;
	/**
	 * Holds the most recent login service so onPause can hide its progress. It is replaced on
	 * every login attempt.
	 */
	private LoginPassageiroService serviceLogin;
	private ClienteSetupObj cliObj;
	/**
	 * Created in onCreate, so it posts to the main thread; service callbacks use it for all UI
	 * work.
	 */
	private Handler handler;
    private View layFirstTime;
	private TokenAtivacaoService tokenAtivacao;
	/**
	 * Read once in onCreate. When true, edtEmail takes a CPF that IdentifierUtil validates, and
	 * the registration and password-recovery controls are hidden.
	 */
	private Boolean loginCPF = false;
	/**
	 * Receives Facebook login results through onActivityResult and dispatches them to the callback
	 * registered in inicializarView.
	 */
	private CallbackManager callbackManager;
	/**
	 * Filled asynchronously by updateBotaoAmbiente and stays null until that load succeeds. While
	 * it is null, the environment button shows a toast instead of the chooser.
	 */
	private EnvironmentResponseObj.EnvironmentResponseJson[] ambientes = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		handler = new Handler();
		loginCPF = Util.getLoginCPF(this);
        callbackManager = CallbackManager.Factory.create();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Wiring runs on every resume, not only once, so a saved email, password or flag changed
		// on another screen is reloaded from ClienteSetupObj each time the screen returns.
		inicializarView();
	}

	private void inicializarView() {
		// Every later step here and in the login callbacks reads this freshly loaded setup.
		cliObj = ClienteSetupObj.carregar(this);

        updateBotaoAmbiente();

		layFaleConosco = findViewById(R.id.layFaleConosco);
		txtPrecisaAjuda = findViewById(R.id.txtPrecisaAjuda);
		txtFaleConosco = findViewById(R.id.txtFaleConosco);
		layFaleConosco.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentApp = new Intent(LoginActivity.this, SobrePassageiroActivity.class);
				intentApp.putExtra("br.com.welvivex.passenger.drivermachine", true);
				startActivity(intentApp);
				overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);				
			}
		});
		
		this.layFirstTime = findViewById(R.id.layFirstTime);
		// The overlay shows only once. The flag is cleared and saved before the overlay appears,
		// so the next resume hides it, and tapping it also hides it.
		if (this.cliObj.getPrimeiraVez()) {
            cliObj.setPrimeiraVez(false);
            cliObj.salvar(this);
			this.layFirstTime.setVisibility(View.VISIBLE);
			this.layFirstTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					layFirstTime.setVisibility(View.GONE);
				}
			});			
        } else {
        	this.layFirstTime.setVisibility(View.GONE);
        }		
		
		btnCadastro = findViewById(R.id.btnCadastrar);
		btnCadastro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layFirstTime.setVisibility(View.GONE);
				//carregar obj de termos de uso
				if (cliObj.getTermos_uso_habilitado() == true) {
					// With terms of use enabled, registration first fetches the current terms. A
					// null or unsuccessful reply shows the registration-unavailable modal instead
					// of the terms screen.
					ObterTermoAtualService serviceTermo = new ObterTermoAtualService(LoginActivity.this, new ICallback() {
						@Override
						public void callback(String error_message, Serializable obj) {
							ObterTermoAtualObj oTermoAtual = null;
							boolean sucesso = false;
							if (obj != null) {
								oTermoAtual = (ObterTermoAtualObj) obj;
								sucesso = oTermoAtual.isSuccess();
							}

							if (sucesso == true) {
								TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(LoginActivity.this, oTermoAtual.getResponse(), false, false, true);
							} else {
								MensagemErroModalActivity.irParaTela(LoginActivity.this, 
										R.string.cadastro, 
										R.string.cadastro_indisponivel_titulo, 
										R.string.cadastro_indisponivel_descricao, 
										true, false);
							}
						}
					});
					
					ObterTermoAtualObj oTermoAtualReq = new ObterTermoAtualObj();
					oTermoAtualReq.setBandeira_id(cliObj.getBandeiraConfiguracaoId());
					
					serviceTermo.enviar(oTermoAtualReq);
				} else {
					// Without terms of use, registration opens DadosPessoaisActivity directly.
					Intent tela = new Intent(LoginActivity.this, DadosPessoaisActivity.class);
					tela.putExtra(Intent.EXTRA_INTENT, "br.com.welvivex.passenger.drivermachine");
					startActivity(tela);
					overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);		
				}
			}
		});

		btnLogin = findViewById(R.id.btnLogin);
        StyleUtil.drawThemeColoredButton(this, btnLogin);
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// validar already shows its own message on failure, so this only stops.
				if (validar() == false) {
					return;
				}

				chamarLoginViaCadastro();
			}
		});

		btnEsqueceuSenha = findViewById(R.id.btnEsqueceuSenha);
		btnEsqueceuSenha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chamarServicoRecuperacaoSenha();
			}
		});
		
		btnFacebook = findViewById(R.id.btnFacebook);
		btnFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Starts the Facebook flow. The result comes back through onActivityResult to
                // callbackManager and then to the callback registered below.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
			}
		});

		edtEmail = findViewById(R.id.edtEmail);
		TextWatcher watcher = new CustomTextWatcher(edtEmail, Util.getCustomFontNextHeavy(this), Util.getCustomFontMedium(this));
		edtEmail.addTextChangedListener(watcher);

		//Verifica se configuração é cpf 
		if (loginCPF){
			// In loginCPF mode the same field holds the CPF, and registration, its prompt and
			// password recovery are hidden.
			edtEmail.setHint(R.string.cpf);
			findViewById(R.id.naoEhCadastradoAinda).setVisibility(View.GONE);
			btnCadastro.setVisibility(View.GONE);
			btnEsqueceuSenha.setVisibility(View.GONE);
		}		
		
		edtSenha = findViewById(R.id.edtSenha);
		//Populando os campos com dados vindos do cadastro do cliente, caso tenha                                                                                                                                                                                        
		if (cliObj != null) {

			// Prefills both fields from the stored setup and trims the email.
			if (Util.ehVazio(cliObj.getEmail()) == false) {
				edtEmail.setText(cliObj.getEmail().trim());
			}
			if (Util.ehVazio(cliObj.getSenha()) == false) {
				edtSenha.setText(cliObj.getSenha());
			}

			// Auto-login runs when activation is not required, an email and a password are stored
			// and no Facebook token is stored. performClick goes through validar and
			// chamarLoginViaCadastro just like a tap. Because this runs on each resume, returning
			// to the screen with saved credentials tries the login again.
			if (cliObj.getExigirAtivacaoCliente() == false && Util.ehVazio(cliObj.getSenha()) == false 
					&& Util.ehVazio(cliObj.getEmail()) == false && Util.ehVazio(cliObj.getFb_access_token()) == true) {
				btnLogin.performClick();
			}
		}
		
		// When registration is disabled, every entry point tied to it is hidden, including
		// Facebook login. This runs after the loginCPF block, so those controls stay hidden in
		// both cases.
		if (cliObj.getExibir_cadastro_passageiro() == false) {
			btnCadastro.setVisibility(View.GONE);
			this.layFirstTime.setVisibility(View.GONE);
			btnEsqueceuSenha.setVisibility(View.GONE);
			btnFacebook.setVisibility(View.GONE);
			findViewById(R.id.naoEhCadastradoAinda).setVisibility(View.GONE);
		}
        
        // Success passes the access token to chamarLoginViaFacebook. A cancel shows the
        // set-password dialog only when cliObj reports a Facebook login error, while any error
        // always shows it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            	if(loginResult != null && loginResult.getAccessToken() != null){
                    chamarLoginViaFacebook(loginResult.getAccessToken().getToken());
            	}
            }

            @Override
            public void onCancel() {
            	if(cliObj.getError_facebook_login()){
            		showDefinirSenhaDialog();
            	}
            }

            @Override
            public void onError(FacebookException exception) {
    			showDefinirSenhaDialog();
            }
        });

		TextView txtNaoEhCadastrado = findViewById(R.id.naoEhCadastradoAinda);

		edtSenha.setTypeface(Util.getCustomFontMedium(this));
		btnLogin.setTypeface(Util.getCustomFontBold(this));
		btnCadastro.setTypeface(Util.getCustomFontBold(this));
		btnFacebook.setTypeface(Util.getCustomFontBold(this));
		btnEsqueceuSenha.setTypeface(Util.getCustomFontNextHeavy(this));
		txtPrecisaAjuda.setTypeface(Util.getCustomFontMedium(this));
		txtFaleConosco.setTypeface(Util.getCustomFontNextHeavy(this));
		txtNaoEhCadastrado.setTypeface(Util.getCustomFontNextCondensedHeavy(this));	   
	}
	
	/**
	 * Builds a custom dialog from txm_dialog about the Facebook login failure. OK opens
	 * EsqueceuSenhaActivity with DEFINIR_NOVA_SENHA set to true, and Cancel only dismisses the
	 * dialog.
	 */
	private void showDefinirSenhaDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialogTxm);
        final LayoutInflater inf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inf.inflate(R.layout.txm_dialog, null);
        builder.setView(dialogView);
        
    	// The dialog is created before the buttons are wired so both listeners can dismiss this
    	// same instance.
    	final AlertDialog alerta = builder.create();
    	
        TextView titulo = dialogView.findViewById(R.id.title);
        titulo.setTypeface(Util.getCustomFontNextHeavy(this));
        titulo.setText(R.string.aviso);

        TextView textoAlerta = dialogView.findViewById(R.id.message);
        textoAlerta.setText(R.string.errorLoginFacebook);

        Button btnOk = dialogView.findViewById(R.id.btnOK);
        Button btnCancelar = dialogView.findViewById(R.id.btnCancelar);
        
        btnOk.setText(R.string.definirSenha);
        btnCancelar.setText(R.string.ok);
        
        btnCancelar.setTypeface(Util.getCustomFontBold(this));
        btnOk.setTypeface(Util.getCustomFontBold(this));
        
        View viewButton = dialogView.findViewById(R.id.viewButton);
        viewButton.setVisibility(View.VISIBLE);
        
        btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				alerta.dismiss();
			}
		});
        
        btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				alerta.dismiss();
				
				Intent tela = new Intent(LoginActivity.this, EsqueceuSenhaActivity.class);
				tela.putExtra("DEFINIR_NOVA_SENHA", true);
				startActivity(tela);
				overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
			}
		});
        
		alerta.show();
	}

    /**
     * Outside production it shows the app version. The environment button appears only when
     * switching is allowed, labelled with the capitalized backend prefix and the stored bandeira,
     * or "..." while that is unknown. It then loads the environment list in the background into
     * ambientes and, if no bandeira was stored, finds the one matching the current URL and app
     * key, saves it and updates the label.
     */
    private void updateBotaoAmbiente() {
        if (!EnvironmentUtil.isProd(Util.getPropertiesURL(this))) {
            TextView txtVersao = findViewById(R.id.txtVersaoApp);
            txtVersao.setVisibility(View.VISIBLE);
            // substring(1) drops the first character of the version string before "v" is prefixed.
            txtVersao.setText("v" + ManagerUtil.getAppVersion(this).substring(1));
        }


        Button btnAlterarAmbiente = findViewById(R.id.btnAlterarAmbiente);

        if (!EnvironmentUtil.permiteAlterarAmbiente(this)) {
            btnAlterarAmbiente.setVisibility(View.GONE);
            return;
        }

		String prefixo = EnvironmentUtil.getBackendUrlPrefix(this);
		// Upper-cases only the first letter, so a prefix "dev" becomes "Dev".
		String tipo = prefixo.substring(0,1).toUpperCase() + prefixo.substring(1);

		String bandeira = EnvironmentUtil.getEnvironmentBandeira(this);
		// Captured before the asynchronous load so the callback knows whether the label still has
		// to be resolved from the list.
		boolean bandeiraBanco = !Util.ehVazio(bandeira);

		btnAlterarAmbiente.setText(tipo + "\n" + (Util.ehVazio(bandeira) ? "..." : bandeira));
        btnAlterarAmbiente.setVisibility(View.VISIBLE);
        btnAlterarAmbiente.setOnClickListener(v -> {
            if (ambientes != null) {
                onClickBotaoAmbiente();
            } else {
                Toast.makeText(this, R.string.mensagem_erro_obter_ambientes, Toast.LENGTH_SHORT).show();
            }
        });

        // The label update below is posted through handler so it runs on the main thread whatever
        // thread delivers this result.
        EnvironmentUtil.loadEnvironmentsList(this, (msgErro, resposta) -> {
            EnvironmentResponseObj envResponse = (EnvironmentResponseObj) resposta;
            if (envResponse.isSuccess()) {
                ambientes = envResponse.getResponse();

                if (!bandeiraBanco) {
					String urlAtual = Util.getURL(this);
					String appKeyAtual = Util.getAppKey(this);
					// Fallback name used when no entry matches both the current URL and app key.
					// If several bandeiras match, setEnvironment runs for each and the last one
					// sets the label.
					String bandeiraNome = EnvironmentUtil.getBandeiraPelaAppKey(this);

					for (EnvironmentResponseObj.EnvironmentResponseJson e : ambientes) {
						if (urlAtual.equalsIgnoreCase(e.getUrl())) {
							for (EnvironmentResponseObj.EnvironmentBandeira b : e.getBandeiras()) {
								if (appKeyAtual.equalsIgnoreCase(b.getAppkey())) {
									bandeiraNome = b.getNome();
									EnvironmentUtil.setEnvironment(this, e.getUrl(), b);
								}
							}
						}
					}

					String finalText = tipo + "\n" + bandeiraNome;
					handler.post(() -> btnAlterarAmbiente.setText(finalText));
				}
            }
        });
    }

    /**
     * A two-step chooser picks an environment by name, then one of its bandeiras. The choice is
     * saved with setEnvironment, the config data is refreshed, and the activity restarts with its
     * own intent and no animation, so it rebuilds against the new backend.
     */
    private void onClickBotaoAmbiente() {
        if (ambientes == null || ambientes.length == 0) {
            Toast.makeText(this, "Lista de ambientes vazia", Toast.LENGTH_SHORT).show();
        } else {
            String[] ids = new String[ambientes.length];

            for (int i = 0; i < ambientes.length; i++) {
                ids[i] = ambientes[i].getNome();
            }

            Util.showMultipleOptionsDialogWithMessage(this, "Escolha o ambiente desejado", "", ids, (s, resposta) -> {
                int indiceAmbiente = (Integer) resposta;
                // An index outside the list shows the change-environment error toast instead of
                // the second dialog.
                if (indiceAmbiente >= 0 && indiceAmbiente < ambientes.length) {
                    EnvironmentResponseObj.EnvironmentResponseJson ambienteEscolhido = ambientes[indiceAmbiente];

                    String[] bandeiras = new String[ambienteEscolhido.getBandeiras().length];
                    for (int i = 0; i < bandeiras.length; i++) {
                        bandeiras[i] = ambienteEscolhido.getBandeiras()[i].getNome();
                    }

                    Util.showMultipleOptionsDialogWithMessage(this, "Escolha uma bandeira do ambiente " + ambienteEscolhido.getNome(), "", bandeiras, (s1, resposta1) -> {
                        int indiceBandeira = (Integer) resposta1;
                        EnvironmentResponseObj.EnvironmentBandeira bandeiraEscolhida = ambienteEscolhido.getBandeiras()[indiceBandeira];

                        EnvironmentUtil.setEnvironment(this, ambienteEscolhido.getUrl(), bandeiraEscolhida);

						// Recreation runs only after the refresh callback and ignores its result.
						// It is posted through handler so finish and startActivity run on the main
						// thread.
						RefreshDataUtil.refreshConfigData(this, true, (eR, result) -> handler.post(() -> {
							//Recria a activity
							finish();
							overridePendingTransition(0, 0);
							startActivity(getIntent());
							overridePendingTransition(0, 0);
						}));
                    });
                } else {
                    Toast.makeText(this, R.string.mensagem_erro_alterar_ambiente, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

	/**
	 * Only opens the password-recovery screen; no service is called here.
	 */
	protected void chamarServicoRecuperacaoSenha() {
		Intent intent = new Intent(this, EsqueceuSenhaActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Hides the progress of any service started from this screen when it pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (this.serviceEsqueciSenha != null) {
			this.serviceEsqueciSenha.hideProgress();
		}
		if (this.serviceLogin != null) {
			this.serviceLogin.hideProgress();
		}
	}

	protected void chamarLoginViaCadastro() {
		LoginObj loginObj = new LoginObj();
		// The login is trimmed, but the password is sent exactly as typed, spaces included.
		loginObj.setLogin(edtEmail.getText().toString().trim());
		loginObj.setSenha(edtSenha.getText().toString());
		chamarServicoLogin(loginObj);
	}
	
	protected void chamarLoginViaFacebook(String token) {
		LoginObj loginObj = new LoginObj();		
		// A Facebook login sends only the token and leaves the login and password unset.
		loginObj.setFb_access_token(token);
		chamarServicoLogin(loginObj);
	}

	/**
	 * Both login paths end here. Before sending, the request gets the FCM token as user_id and the
	 * app version.
	 */
	protected void chamarServicoLogin(final LoginObj loginReq) {
        // Captured before sending so the callback can pass the token to carregarFromLoginObj and
        // to the Facebook registration screen.
        final String fbAccessToken = loginReq.getFbAccessToken();
        
		serviceLogin = new LoginPassageiroService(LoginActivity.this, new ICallback2() {
			@Override
			public void callback(final String error_message, final Serializable obj, final boolean canceled_task) {
				// The service reply is handled on the main thread because it starts activities and
				// shows dialogs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						LoginObj resposta = null;
						boolean abrirTelaInicial = false;
						if (obj != null) {
							resposta = (LoginObj) obj;
							// On success, the reply and the current field texts are stored into
							// cliObj along with the token before MainPassageiroActivity opens. For
							// a Facebook login, the fields hold whatever is in them at that
							// moment.
							if (resposta.isSuccess()) {
								//Cópia dos dados que irão para o objeto
								cliObj.carregarFromLoginObj(LoginActivity.this, resposta
										, edtEmail.getText().toString().trim()
										, edtSenha.getText().toString(), fbAccessToken);

								Intent it = new Intent(LoginActivity.this, MainPassageiroActivity.class);
								startActivity(it);
							} else {
								// When the first validation error is on field fb_email,
								// registration opens in Facebook mode with the token and no error
								// is shown. Later errors in the array are not inspected.
								if(resposta.getValidationErrors() != null && 
										resposta.getValidationErrors().length > 0 && 
										resposta.getValidationErrors()[0] != null && 
										resposta.getValidationErrors()[0].getField().equalsIgnoreCase("fb_email")){
									
									Intent cadastro = new Intent(LoginActivity.this, DadosPessoaisActivity.class);									
									cadastro.putExtra(Intent.EXTRA_INTENT, "br.com.welvivex.passenger.drivermachine");									
									cadastro.putExtra("CADASTRO_FACEBOOK_LOGIN", true);
									cadastro.putExtra("FACEBOOK_ACCESS_TOKEN", fbAccessToken);
									startActivity(cadastro);
								} else {
									abrirTelaInicial = true;								
								}
							}
						} else {
							// A null reply also takes the error path.
							abrirTelaInicial = true;
						}
						
						if (abrirTelaInicial) {
                            // Every failure path logs out of Facebook, whichever login path was
                            // used.
                            LoginManager.getInstance().logOut(); //Logout do facebook
                            
							// An empty error message shows nothing. The activation error opens
							// validacaoDialog, and any other message appears as a plain notice.
							if (Util.ehVazio(error_message) == false) {
								if (error_message.trim().equalsIgnoreCase(ERROR_ATIVACAO)) {
									validacaoDialog();
								} else {
									Util.showMessageAviso(LoginActivity.this, error_message);
								}
							}						
						} 
					}
				});
			}
		});

		// The FCM token is read from storage at send time, not cached by this activity.
		FcmConfigObj fcmObj = FcmConfigObj.carregar(this);
		loginReq.setUser_id(fcmObj.getToken());
		
		loginReq.setVersao(ManagerUtil.getAppVersion(this));
		serviceLogin.enviar(loginReq);		
	}

	/**
	 * Resends activation using the current field contents, the FCM token and the app version.
	 * Success shows the server's trimmed message; otherwise the error message is shown, or a
	 * generic unavailable notice when it is empty.
	 */
	protected void chamarTokenAtivacao() {
		tokenAtivacao = new TokenAtivacaoService(LoginActivity.this, new ICallback() {

			@Override
			public void callback(final String error_message, final Serializable obj) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						LoginObj resposta = null;
						boolean sucesso = false;
						if (obj != null) {
							resposta = (LoginObj) obj;
							sucesso = resposta.isSuccess();

							if (sucesso) {
								Util.showMessageAviso(LoginActivity.this, resposta.getResponse().getMensagem().trim());
							}

						}

						if (sucesso == false) {
							if (Util.ehVazio(error_message) == false) {
								Util.showMessageAviso(LoginActivity.this, error_message);
							} else {                                                 
								Util.showMessageAviso(LoginActivity.this, R.string.indisponivel);
							}
						}
					}
				});
			}
		});

		FcmConfigObj obj = FcmConfigObj.carregar(this);
		LoginObj activationObj = new LoginObj();
		activationObj.setUser_id(obj.getToken());
		activationObj.setLogin(this.edtEmail.getText().toString().trim());
		activationObj.setSenha(edtSenha.getText().toString());
		activationObj.setVersao(ManagerUtil.getAppVersion(this));
		tokenAtivacao.enviar(activationObj);

	}

	/**
	 * Checks the login first, then the password, and stops at the first failure, so at most one
	 * message appears.
	 */
	protected boolean validar() {
		if (validarLogin() == false) {
			return false;
		}

		if (validarSenha() == false) {
			return false;
		}		
		return true;
	}

	protected boolean validarLogin() {
		String login = edtEmail.getText().toString().trim();
		// In loginCPF mode only the digits are validated, so punctuation in a formatted CPF is
		// ignored. Otherwise only a non-empty value is required.
		if (loginCPF)
		{
			if (IdentifierUtil.validaCPF(Util.extractOnlyNumbers(login)) == false ) {
				
				Util.showMessageAviso(this, R.string.cpfinvalido);
				return false;
			}
		} else if (validarEmail() == false) {
			return false;
		}
		return true;

	}

	/**
	 * Checks the untrimmed text for emptiness only; no email format check happens here.
	 */
	protected boolean validarEmail() {

		String email = edtEmail.getText().toString();
		if (Util.ehVazio(email)) {
			Util.showMessageAviso(this, R.string.emailObrigatorios);
			return false;
		}
		return true;
	}

	protected boolean validarSenha() {

		String senha = edtSenha.getText().toString();
		if (Util.ehVazio(senha)) {
			Util.showMessageAviso(this, R.string.camposObrigatorios);
			return false;
		}
		return true;
	}

	
	/**
	 * A non-cancelable yes/no dialog. Yes calls chamarTokenAtivacao before closing, and no only
	 * closes it.
	 */
	private void validacaoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.erroativacao))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						chamarTokenAtivacao();
						dialog.cancel();
					}
				})
				.setNegativeButton(getResources()
						.getString(R.string.nao), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				}).setTitle(R.string.aviso)
				.setIcon(android.R.drawable.ic_dialog_email);

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first back press is tracked and consumed so the action fires on key up. Repeats fall
	    // through to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if (event.getRepeatCount() == 0) {
	    		event.startTracking();
	    		return true;
	    	}
	    }
	      
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // A tracked, uncancelled back release goes to the home screen instead of finishing, which
	    // leaves this activity in its task.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled())  {
	    	goBack();
	    	return true;
	    }
        return super.onKeyUp(keyCode, event);
	}
	
	private void goBack() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in inicializarView never
        // receives login results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
