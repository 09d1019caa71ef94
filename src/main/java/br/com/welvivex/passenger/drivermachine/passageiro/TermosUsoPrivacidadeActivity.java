/*
 * Drives a terms or privacy screen in two modes: an acceptance flow and a read-only view. A static
 * opener stores the terms data in the shared ObterTermoAtualJson instance and starts either the
 * terms or the policy subclass with extras; onCreate then reads that instance and the extras.
 * Checking the box enables the accept button. Accepting either forwards the document ids to the
 * personal-data screen (registration step) or sends them to AceitarTermoService and finishes with
 * RESULT_OK on success. Read-only mode hides the acceptance controls, and LOCK_BOTAO_VOLTAR blocks
 * leaving by back button or key.
 */
package br.com.welvivex.passenger.drivermachine.passageiro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.welvivex.passenger.drivermachine.BaseFragmentActivity;
import br.com.welvivex.passenger.drivermachine.MensagemErroModalActivity;
import br.com.welvivex.passenger.drivermachine.R;
import br.com.welvivex.passenger.drivermachine.obj.json.AceitarTermoObj;
import br.com.welvivex.passenger.drivermachine.obj.json.ObterTermoAtualObj.ObterTermoAtualJson;
import br.com.welvivex.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.welvivex.passenger.drivermachine.servico.AceitarTermoService;
import br.com.welvivex.passenger.drivermachine.servico.core.ICallback;
import br.com.welvivex.passenger.drivermachine.util.Util;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;

public class TermosUsoPrivacidadeActivity extends BaseFragmentActivity {

	/**
	 * Intent extra keys shared by the opener, this screen and its subclasses.
	 */
	public static final String MODO_APENAS_LEITURA = "MODO_APENAS_LEITURA";
	public static final String ETAPA_CADASTRO = "ETAPA_CADASTRO";
	public static final String LOCK_BOTAO_VOLTAR = "LOCK_BOTAO_VOLTAR";

	public ClienteSetupObj clienteSetupObj;
	public ObterTermoAtualJson obterTermoAtualJson;
	private boolean modoApenasLeitura;
	public TextView txtDescricao;
	public TextView layModalTitle;
	public RelativeLayout layBoxAceiteTermos;
	public TextView txtTermosDeUso;
	public TextView txtAceitoTermos;
	public TextView txtImportanteLerPoliticaPrivacidade;
	private boolean lockVoltar;

	public Button btnAceitar;
	public CheckBox checkBox;
	public LinearLayout layItemList;

	public ScrollView scrollView;
	public FloatingActionButton btnIrParaBottom;
	public RelativeLayout layTermosDeUsoContainer;

	/**
	 * Ids of the documents being accepted; they stay null when no shared terms data was set.
	 */
	String termos_uso_id;
	private String politica_privacidade_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termos_uso_privacidade);
		inicializarView();
	}

	private void inicializarView() {

		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// White status bar with the light-status-bar flag, so the system icons draw dark over it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			View decor = window.getDecorView();
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

			window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
		}
		clienteSetupObj = ClienteSetupObj.carregar(this);
		obterTermoAtualJson = ObterTermoAtualJson.getInstance();

		// The ETAPA_CADASTRO extra decides whether the accept button continues registration or
		// calls the acceptance service.
		boolean isPoliticaPrivacidade = getIntent().getBooleanExtra(ETAPA_CADASTRO, false);
		if (obterTermoAtualJson != null) {
			termos_uso_id = obterTermoAtualJson.getTermos_uso_id();
			politica_privacidade_id = obterTermoAtualJson.getPolitica_privacidade_id();
		}

		txtDescricao = findViewById(R.id.txtDescricao);
		layModalTitle = findViewById(R.id.layModalTitle);
		layBoxAceiteTermos = findViewById(R.id.layBoxAceiteTermos);
		txtAceitoTermos = findViewById(R.id.txtAceitoTermos);
		txtTermosDeUso = findViewById(R.id.txtTermosDeUso);
		txtImportanteLerPoliticaPrivacidade = findViewById(R.id.txtImportanteLerPoliticaPrivacidade);

		lockVoltar = getIntent().getBooleanExtra(LOCK_BOTAO_VOLTAR, false);

		ImageButton layVoltarBtn = findViewById(R.id.layVoltarModalBtn);
		layVoltarBtn.setOnClickListener(view -> {
			setResult(Activity.RESULT_CANCELED);
			voltar();
		});
		// INVISIBLE rather than GONE keeps the header layout unchanged when back is locked.
		layVoltarBtn.setVisibility(lockVoltar ? View.INVISIBLE : View.VISIBLE);

		btnAceitar = findViewById(R.id.btnAceitar);
		// Stays disabled until the checkbox listener enables it.
		btnAceitar.setEnabled(false);

		btnAceitar.setOnClickListener(view -> {
			// In the registration step nothing is sent here; the ids travel to
			// DadosPessoaisActivity, and this screen stays in the back stack.
			if (isPoliticaPrivacidade) {
				Intent dadosPessoaisIntent = new Intent(TermosUsoPrivacidadeActivity.this, DadosPessoaisActivity.class);
				dadosPessoaisIntent.putExtra(
						"USAR_ANIMACAO_SLIDE_LEFT", true);
				dadosPessoaisIntent.putExtra(
						"TERMOS_USO_ID", termos_uso_id);
				dadosPessoaisIntent.putExtra(
						"POLITICA_PRIVACIDADE_ID", politica_privacidade_id);
				dadosPessoaisIntent
						.putExtra(Intent.EXTRA_INTENT, "br.com.welvivex.passenger.drivermachine");
				startActivity(dadosPessoaisIntent);
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			} else {
				AceitarTermoService service = new AceitarTermoService(TermosUsoPrivacidadeActivity.this, new ICallback() {
					@Override
					public void callback(String tag, Serializable obj) {
						// A null response is treated the same as an unsuccessful one.
						boolean isSuccess = obj != null ? ((AceitarTermoObj) obj).isSuccess() : false;
						if (isSuccess) {
							TermosUsoPrivacidadeActivity.this.setResult(Activity.RESULT_OK);
							voltar();
						} else {
							// The error texts name the terms of use when a terms id is present,
							// otherwise the privacy policy.
							boolean isTermosDeUso = !Util.ehVazio(termos_uso_id);
							MensagemErroModalActivity.irParaTela(TermosUsoPrivacidadeActivity.this,
									isTermosDeUso ? R.string.termos_de_uso_titulo : R.string.termos_politica_privacidade_titulo,
									R.string.algoDeuErrado, isTermosDeUso ? R.string.aceite_termos_indisponivel : R.string.aceite_politica_indisponivel,
									true, false);
						}
					}
				});

				AceitarTermoObj obj = new AceitarTermoObj();
				// clienteSetupObj was loaded earlier in this method, before any click can happen.
				obj.setBandeira_id(clienteSetupObj.getBandeiraConfiguracaoId());
				obj.setCliente_id(clienteSetupObj.getClienteID());
				obj.setTermos_uso_id(termos_uso_id);
				obj.setPolitica_privacidade_id(politica_privacidade_id);

				service.enviar(obj);
			}
		});

		checkBox = findViewById(R.id.checkConcordarTermos);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				btnAceitar.setEnabled(isChecked);
			}
		});
		// Starts unchecked; since the button was already disabled, the state matches whether or
		// not the listener fires.
		checkBox.setChecked(false);

		txtAceitoTermos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggling through the label fires the checked listener too, so the button state
				// follows.
				checkBox.toggle();
			}
		});

		layItemList = findViewById(R.id.layItemList);
		scrollView = findViewById(R.id.layScroll);
		btnIrParaBottom = findViewById(R.id.btnIrParaBottom);
		layTermosDeUsoContainer = findViewById(R.id.layTermosDeUsoContainer);

		btnIrParaBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});

		// Hidden until the scroll listener decides otherwise.
		btnIrParaBottom.hide();

		// Shows the scroll-to-bottom button once past the middle of the item list and before the end of the content
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int scrollY = scrollView.getScrollY();
				int parentBottom = layTermosDeUsoContainer.getBottom();
				int scrollHeight = scrollView.getHeight();
				int scrollViewBottom = scrollHeight + scrollY;

				// Example: scrollY 900 and height 600 give a visible bottom of 1500; a container
				// bottom of 2000 makes diff 500; a list with bottom 1200 and height 800 has its
				// middle at 800, and 900 > 800 shows the button.
				double layItemListYMetade = layItemList.getBottom() - (layItemList.getHeight() * 0.5);

				int diff = parentBottom - scrollViewBottom;

				if (diff >= 0 && scrollY > layItemListYMetade) {
					btnIrParaBottom.show();
				} else {
					btnIrParaBottom.hide();
				}
			}
		});

		// Read last, after every view is bound, because usarModoLeitura hides bound views.
		modoApenasLeitura = getIntent().getBooleanExtra(MODO_APENAS_LEITURA, false);
		if (modoApenasLeitura) {
			usarModoLeitura();
		}
	}

	/**
	 * Hides the checkbox box, accept button, description and policy link; the views must already
	 * be bound.
	 */
	public void usarModoLeitura() {
		View[] views = {layBoxAceiteTermos, btnAceitar, txtDescricao, txtImportanteLerPoliticaPrivacidade};
		for (View item : views) {
			item.setVisibility(View.GONE);
		}
	}

	void voltar() {
		// The exit animation mirrors how the opener brought the screen in: slide right for
		// read-only, slide down otherwise.
		this.finish();
		if (isModoApenasLeitura()) {
			overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
		} else {
			overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_down);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts, not key repeats; the key is consumed even when locked, so a
		// locked screen cannot be left with back. Leaving this way sets no result, so a caller
		// waiting for one gets the default cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!lockVoltar) {
				voltar();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static void irParaTelaDeTermosOuPolitica(Context context, boolean isTermosDeUso, boolean modoApenasLeitura,
													 boolean lockVoltar, boolean isPoliticaPrivacidade, Integer callbackIntentId) {
		// isTermosDeUso picks the subclass; the registration flag is passed under ETAPA_CADASTRO.
		Intent intent = new Intent(context, isTermosDeUso ? TermosDeUsoActivity.class : PoliticaPrivacidadeActivity.class);
		intent.putExtra(TermosUsoPrivacidadeActivity.MODO_APENAS_LEITURA, modoApenasLeitura);
		intent.putExtra(LOCK_BOTAO_VOLTAR, lockVoltar);
		intent.putExtra(ETAPA_CADASTRO, isPoliticaPrivacidade);

		// From a non-Activity context no result can be returned and no transition is applied.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// A null request code means the caller does not wait for a result.
			if (callbackIntentId != null) {
				activity.startActivityForResult(intent, callbackIntentId);
			} else {
				activity.startActivity(intent);
			}
			// Read-only screens slide in from the side, and the others slide up; voltar plays the
			// matching exit.
			if (modoApenasLeitura) {
				activity.overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			} else {
				activity.overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_no_slide);
			}
		} else {
			context.startActivity(intent);
		}
	}

	public boolean isModoApenasLeitura() {
		return modoApenasLeitura;
	}

	public static void abrirTelaDeTermosOuPolitica(Context context, ObterTermoAtualJson obterTermoAtualJson, boolean modoApenasLeitura,
												   boolean lockVoltar, boolean isPoliticaPrivacidade, Integer callbackIntentId) {
		// The instance must be stored before the activity starts, because its onCreate reads it.
		// The argument is dereferenced right away, so it must not be null.
		ObterTermoAtualJson.setInstance(obterTermoAtualJson);
		// The terms screen is chosen only when both the terms id and the terms text are non-empty;
		// otherwise the policy screen opens.
		irParaTelaDeTermosOuPolitica(context, !Util.ehVazio(obterTermoAtualJson.getTermos_uso_id())
				&& !Util.ehVazio(obterTermoAtualJson.getTermos_uso()), modoApenasLeitura,
				lockVoltar, isPoliticaPrivacidade, callbackIntentId);
	}

	public static void abrirTelaDeTermosOuPolitica(Context context, ObterTermoAtualJson obterTermoAtualJson, boolean modoApenasLeitura,
												   boolean lockVoltar, boolean isPoliticaPrivacidade) {
		// Same as the full overload, but without waiting for a result.
		abrirTelaDeTermosOuPolitica(context, obterTermoAtualJson, modoApenasLeitura, lockVoltar, isPoliticaPrivacidade, null);
	}
}
