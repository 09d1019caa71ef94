/*
 * Shows the terms-of-use variant of the shared terms and privacy screen: it fills the title, the
 * terms HTML text and a list of topic rows from the shared terms data, and adds a tappable line
 * that opens the privacy policy read-only. It relies on the parent's onCreate having already
 * inflated the layout and bound the view fields, so its own setup runs only after super.onCreate.
 * The terms data is copied into locals and the shared instance is then cleared.
 */
package br.com.welvivex.passenger.drivermachine.passageiro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.welvivex.passenger.drivermachine.R;
import br.com.welvivex.passenger.drivermachine.obj.json.ObterTermoAtualObj.ObterTermoAtualJson;
import br.com.welvivex.passenger.drivermachine.obj.json.ObterTermoAtualObj.ObterTermoAtualJson.TopicosTermoDeUso;
import br.com.welvivex.passenger.drivermachine.passageiro.tasks.DownloadImageTask.DownloadSVGImageTask;
import br.com.welvivex.passenger.drivermachine.passageiro.tasks.DownloadImageTask.DownloadSVGImageTaskParams;
import br.com.welvivex.passenger.drivermachine.util.StyleUtil;
import br.com.welvivex.passenger.drivermachine.util.Util;

public class TermosDeUsoActivity extends TermosUsoPrivacidadeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the parent's private setup has bound layModalTitle, layItemList and the other
		// view fields; calling it first would find them null.
		inicializarView();
	}

	private void inicializarView() {
		layModalTitle.setText(R.string.termos_de_uso_titulo);
		layItemList.removeAllViews();

		String marcadorLinkLer = getResources().getString(R.string.termos_ler_politica_privacidade);
		String politicaPrivacidade = getResources().getString(R.string.termos_politica_privacidade_titulo);
		// Underlines and colours only the part of the marker text that equals the policy title;
		// e.g. marker "Please read the Privacy Policy" with title "Privacy Policy" gives start 16
		// and end 30.
		int politicaPrivacidadeStartPos = marcadorLinkLer.indexOf(politicaPrivacidade);
		int politicaPrivacidadeEndPos = politicaPrivacidadeStartPos + politicaPrivacidade.length();
		Spannable spannableLer = new SpannableString(marcadorLinkLer);
		spannableLer.setSpan(new UnderlineSpan(), politicaPrivacidadeStartPos, politicaPrivacidadeEndPos, 0);
		spannableLer.setSpan(new ForegroundColorSpan(Color.BLUE), politicaPrivacidadeStartPos, politicaPrivacidadeEndPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtImportanteLerPoliticaPrivacidade.setText(spannableLer, TextView.BufferType.SPANNABLE);

		String textoTermosDeUso = null;
		String textoPoliticaPrivacidade = null;
		TopicosTermoDeUso[] topicosTermosDeUso = null;
		// Copies everything needed from the shared instance, then clears it so the same data is
		// not picked up again by a later screen; the parent's field keeps its own reference.
		if (obterTermoAtualJson != null) {
			textoTermosDeUso = obterTermoAtualJson.getTermos_uso();
			textoPoliticaPrivacidade = obterTermoAtualJson.getPolitica_privacidade();
			topicosTermosDeUso = obterTermoAtualJson.getTopicos();
			ObterTermoAtualJson.setInstance(null);
		}

		// Missing terms text leaves an empty body rather than the layout's default text.
		if (textoTermosDeUso != null) {
			txtTermosDeUso.setText(Util.getSpannedStringFromHtml(textoTermosDeUso));
		} else {
			txtTermosDeUso.setText("");
		}

		// Effectively final copy so the anonymous click listener can capture the policy text.
		final String politica = textoPoliticaPrivacidade;
		txtImportanteLerPoliticaPrivacidade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent ppIntent = new Intent(TermosDeUsoActivity.this, PoliticaPrivacidadeActivity.class);
				if (politica != null) {
					ppIntent.putExtra("POLITICA_PRIVACIDADE_TEXTO", politica);
				}
				// The policy screen opens read-only, so its accept controls are hidden and it
				// slides out to the right on back.
				ppIntent.putExtra(MODO_APENAS_LEITURA, true);

				startActivity(ppIntent);
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});

		txtImportanteLerPoliticaPrivacidade.setVisibility(View.VISIBLE);
		preencherItemList(topicosTermosDeUso);
	}

	@SuppressLint("InflateParams")
	private void preencherItemList(TopicosTermoDeUso[] topicosTermosDeUso) {
		// A null or empty topic array hides the list container entirely instead of leaving blank
		// space.
		if (topicosTermosDeUso == null || topicosTermosDeUso.length < 1) {
			layItemList.setVisibility(View.GONE);
			return;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Icon size is 24dp converted to pixels and rounded up; e.g. on a 1.5 density screen it is
		// 36 px, used for both width and height.
		int tamDim = (int) Math.ceil(StyleUtil.convertDpToPx(this, 24));
		for (int i = 0; i < topicosTermosDeUso.length; i++) {
			// Inflated without a parent; the row joins the list through addView below.
			View infladedLayout = inflater.inflate(R.layout.descricao_termo_de_uso_row, null);
			ImageView imgItem = infladedLayout.findViewById(R.id.imgItem);
			TextView txtItemTitulo = infladedLayout.findViewById(R.id.txtItemTitulo);
			txtItemTitulo.setText(topicosTermosDeUso[i].getTitulo());
			TextView txtItemDescricao = infladedLayout.findViewById(R.id.txtItemDescricao);
			txtItemDescricao.setText(topicosTermosDeUso[i].getResumo());
			layItemList.addView(infladedLayout);

			(new DownloadSVGImageTask(this, imgItem)).execute(new DownloadSVGImageTaskParams(topicosTermosDeUso[i].getIconeUrl(),
					tamDim, tamDim, Color.parseColor("#8D9295")));
		}
	}
}
