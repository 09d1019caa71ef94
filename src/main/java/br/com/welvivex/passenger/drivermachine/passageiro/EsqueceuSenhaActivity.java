/*
 * Password recovery screen: it sends only the typed e-mail as the login field, then shows the
 * server's message on success or the error text otherwise. The same screen also serves for setting
 * a new password, with only its title changing.
 */
package br.com.welvivex.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import br.com.welvivex.passenger.drivermachine.BaseFragmentActivity;
import br.com.welvivex.passenger.drivermachine.R;
import br.com.welvivex.passenger.drivermachine.obj.json.LoginObj;
import br.com.welvivex.passenger.drivermachine.servico.EsqueciSenhaService;
import br.com.welvivex.passenger.drivermachine.util.Util;

public class EsqueceuSenhaActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esqueceu_senha);
		((TextView) findViewById(R.id.txtTitulo)).setText(getIntent().getBooleanExtra("DEFINIR_NOVA_SENHA", false) ? R.string.definirSenha : R.string.esqueceuSenha);
		EditText edtEmail = findViewById(R.id.edtEmail);

		findViewById(R.id.btnEnviar).setOnClickListener(view -> {
			EsqueciSenhaService service = new EsqueciSenhaService(this, (error_message, obj) -> {
				LoginObj resposta = (LoginObj) obj;
				// Both outcomes end in the same warning dialog, and the screen stays open for
				// another attempt.
				Util.showMessageAviso(this, resposta != null && resposta.isSuccess() ? resposta.getResponse().getMensagem() : error_message);
			});
			LoginObj obj = new LoginObj();
			obj.setLogin(edtEmail.getText().toString().trim());
			service.enviar(obj);
		});
	}
}
