/*
 * Shows a modal screen with three texts, each given as a string resource id, and an OK button that
 * closes it. Callers open it through the static helper, which can also slide it up and close the
 * calling screen.
 */
package br.com.welvivex.passenger.drivermachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MensagemErroModalActivity extends BaseFragmentActivity {

	public static void irParaTela(Activity activity, int cabecalho, int titulo, int descricao, boolean usarAnimacao, boolean fecharTelaAtual) {
		Intent intent = new Intent(activity, MensagemErroModalActivity.class);
		intent.putExtra("CABECALHO", cabecalho);
		intent.putExtra("TITULO", titulo);
		intent.putExtra("DESCRICAO", descricao);
		activity.startActivity(intent);
		// The transition override has to come after startActivity to apply to this launch.
		if (usarAnimacao) {
			activity.overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_no_slide);
		}
		if (fecharTelaAtual) {
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each text is read as a resource id with 0 as the default, and setText rejects id 0, so
		// callers must supply all three extras.
		setContentView(R.layout.mensagem_erro_modal);
		((TextView) findViewById(R.id.txtCabecalho)).setText(getIntent().getIntExtra("CABECALHO", 0));
		((TextView) findViewById(R.id.txtTitulo)).setText(getIntent().getIntExtra("TITULO", 0));
		((TextView) findViewById(R.id.txtDescricao)).setText(getIntent().getIntExtra("DESCRICAO", 0));
		findViewById(R.id.btnOk).setOnClickListener(view -> finish());
	}
}
