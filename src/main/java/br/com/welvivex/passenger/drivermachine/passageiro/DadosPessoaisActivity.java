/*
 * Sign-up form screen. On the button it checks that name, e-mail, phone and password are filled,
 * then posts them together with the bandeira id and the terms, policy and Facebook ids from the
 * launching intent. On success it stores the credentials and returns to the login screen.
 */
package br.com.welvivex.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import br.com.welvivex.passenger.drivermachine.BaseFragmentActivity;
import br.com.welvivex.passenger.drivermachine.LoginActivity;
import br.com.welvivex.passenger.drivermachine.R;
import br.com.welvivex.passenger.drivermachine.obj.json.CadastroPassageiroObj;
import br.com.welvivex.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.welvivex.passenger.drivermachine.servico.core.BaseService;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback;
import br.com.welvivex.passenger.drivermachine.util.Util;

public class DadosPessoaisActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dados_pessoais);
		EditText edtNome = findViewById(R.id.edtNome);
		EditText edtEmail = findViewById(R.id.edtEmail);
		EditText edtTelefone = findViewById(R.id.edtTelefone);
		EditText edtSenha = findViewById(R.id.edtSenha);
		Intent intent = getIntent();

		findViewById(R.id.btnCadastrar).setOnClickListener(view -> {
			String email = edtEmail.getText().toString().trim();
			// The password is kept exactly as typed, while the other fields are trimmed.
			String senha = edtSenha.getText().toString();
			// Stops at the first empty field and shows one generic required-fields warning.
			for (EditText campo : new EditText[]{edtNome, edtEmail, edtTelefone, edtSenha}) {
				if (Util.ehVazio(campo.getText().toString())) {
					Util.showMessageAviso(this, R.string.camposObrigatorios);
					return;
				}
			}
			ClienteSetupObj cliObj = ClienteSetupObj.carregar(this);
			BaseService<CadastroPassageiroObj> service = new BaseService<>(this, "passageiro/cadastro", (ICallback) (error_message, obj) -> {
				CadastroPassageiroObj resposta = (CadastroPassageiroObj) obj;
				// A null reply covers network and parse failures, where BaseService supplies its
				// generic unavailable message.
				if (resposta == null || !resposta.isSuccess()) {
					Util.showMessageAviso(this, error_message);
					return;
				}
				cliObj.setEmail(email);
				cliObj.setSenha(senha);
				cliObj.setExigirAtivacaoCliente(resposta.getResponse().getExigirAtivacaoCliente());
				cliObj.salvar(this);
				// CLEAR_TOP together with SINGLE_TOP returns to an existing login screen in the
				// back stack and closes everything above it, instead of stacking a new one.
				startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
				// The slide-back animation runs only when the launching screen asked for it, and
				// it comes after finish so that it covers this exit.
				if (intent.getBooleanExtra("USAR_ANIMACAO_SLIDE_LEFT", false)) {
					overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
				}
			});
			service.enviar(new CadastroPassageiroObj(edtNome.getText().toString().trim(), email, edtTelefone.getText().toString().trim(), senha,
					cliObj.getBandeiraConfiguracaoId(), intent.getStringExtra("TERMOS_USO_ID"), intent.getStringExtra("POLITICA_PRIVACIDADE_ID"),
					intent.getStringExtra("FACEBOOK_ACCESS_TOKEN")));
		});
	}
}
