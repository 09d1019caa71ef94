/*
 * Reuses the terms screen to show only the privacy policy, with the item list hidden. The text
 * comes from an intent extra, or else from the parent's loaded terms, and is rendered as HTML.
 */
package br.com.welvivex.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.View;

import br.com.welvivex.passenger.drivermachine.R;
import br.com.welvivex.passenger.drivermachine.util.Util;

public class PoliticaPrivacidadeActivity extends TermosUsoPrivacidadeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layModalTitle.setText(R.string.termos_politica_privacidade_titulo);
		layItemList.setVisibility(View.GONE);

		String texto = getIntent().getStringExtra("POLITICA_PRIVACIDADE_TEXTO");
		if (texto == null && obterTermoAtualJson != null) {
			texto = obterTermoAtualJson.getPolitica_privacidade();
		}
		// When neither source has any text, the view is left blank.
		txtTermosDeUso.setText(texto != null ? Util.getSpannedStringFromHtml(texto) : "");
	}
}
