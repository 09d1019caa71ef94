/*
 * Drives the login, registration, terms, password and environment screens under Robolectric
 * against the local ServidorBackend. Each test checks dialogs, started intents and what
 * ClienteSetupObj persists. Server replies arrive asynchronously, so tests wait for them with
 * esperar. esperarTela consumes the matched intent so it can be reopened with abrir. usarBandeira
 * must run before abrirLogin whenever a test depends on a brand's configuration.
 */
package br.com.welvivex.passenger.drivermachine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import br.com.welvivex.passenger.drivermachine.obj.json.EnvironmentResponseObj.EnvironmentBandeira;
import br.com.welvivex.passenger.drivermachine.obj.json.ObterTermoAtualObj.ObterTermoAtualJson;
import br.com.welvivex.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.welvivex.passenger.drivermachine.passageiro.*;
import br.com.welvivex.passenger.drivermachine.util.*;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import servidor.ServidorBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String TERMO = "{termos_uso_id: '10', termos_uso: '<b>Termos</b>', politica_privacidade_id: '20', politica_privacidade: 'Política',"
			+ " topicos: [{titulo: 'Segurança', iconeUrl: 'http://localhost:8089/icone/seguranca'}]}";

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void iniciarServidor() throws IOException {
		// The server is never stopped. From the second test on, the port is already taken and
		// BindException is ignored, so passengers registered in one test remain for later tests in
		// the same run.
		try {
			ServidorBackend.iniciar(ServidorBackend.PORTA);
		} catch (BindException jaIniciado) {
		}
	}

	/**
	 * Polls up to 250 times with a 20 ms pause, about five seconds in all. Each poll idles the
	 * main looper so that posted callbacks run. The final assertion fails the test if the
	 * condition never became true.
	 */
	private static void esperar(BooleanSupplier condicao) {
		for (int i = 0; i < 250 && !condicao.getAsBoolean(); i++) {
			LockSupport.parkNanos(20_000_000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condicao.getAsBoolean());
	}

	/**
	 * Waits until the next started intent targets tela, matching the tail of the component's
	 * string form. It then consumes that intent with getNextStartedActivity.
	 */
	private static Intent esperarTela(Activity origem, Class<?> tela) {
		esperar(() -> {
			Intent intent = shadowOf(origem).peekNextStartedActivity();
			return intent != null && String.valueOf(intent.getComponent()).endsWith(tela.getName() + "}");
		});
		return shadowOf(origem).getNextStartedActivity();
	}

	private static void clicar(Activity tela, int id) {
		tela.findViewById(id).performClick();
	}

	private static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
		return Robolectric.buildActivity(tela, intent).setup().get();
	}

	private static LoginActivity abrirLogin() {
		return abrir(LoginActivity.class, null);
	}

	private static String mensagem() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void preencher(Activity tela, int campo, String texto) {
		((EditText) tela.findViewById(campo)).setText(texto);
	}

	private static void entrar(LoginActivity login, String usuario, String senha) {
		preencher(login, R.id.edtEmail, usuario);
		preencher(login, R.id.edtSenha, senha);
		clicar(login, R.id.btnLogin);
	}

	/**
	 * Points the environment at a path on the local server together with an appkey; the server
	 * uses the appkey to pick the brand and its configuration. Then blocks until refreshConfigData
	 * calls back.
	 */
	private void usarBandeira(String ambiente, String appkey) {
		EnvironmentUtil.setEnvironment(app, "http://localhost:8089/" + ambiente + "/", new Gson().fromJson("{appkey: '" + appkey + "'}", EnvironmentBandeira.class));
		boolean[] pronto = {false};
		RefreshDataUtil.refreshConfigData(app, false, (erro, obj) -> pronto[0] = true);
		esperar(() -> pronto[0]);
	}

	private static DadosPessoaisActivity cadastrar(Intent dados, String email) {
		DadosPessoaisActivity cadastro = abrir(DadosPessoaisActivity.class, dados);
		preencher(cadastro, R.id.edtNome, "Carla");
		preencher(cadastro, R.id.edtEmail, email);
		preencher(cadastro, R.id.edtTelefone, "11999990000");
		preencher(cadastro, R.id.edtSenha, "segredo");
		clicar(cadastro, R.id.btnCadastrar);
		return cadastro;
	}

	/**
	 * The LoginActivity serves only as the activity that starts the terms screen. The started
	 * intent is then opened as a real TermosDeUsoActivity.
	 */
	private static TermosDeUsoActivity abrirTermos(String json) {
		LoginActivity login = abrirLogin();
		TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(login, new Gson().fromJson(json, ObterTermoAtualJson.class), false, true, false, 1);
		return abrir(TermosDeUsoActivity.class, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void primeiraVezMostraSobreposicaoUmaSoVez() {
		View sobreposicao = abrirLogin().findViewById(R.id.layFirstTime);
		assertEquals(View.VISIBLE, sobreposicao.getVisibility());
		sobreposicao.performClick();
		assertEquals(View.GONE, sobreposicao.getVisibility());
		// A second, fresh LoginActivity still hides the overlay, so the dismissal outlives the
		// activity.
		assertEquals(View.GONE, abrirLogin().findViewById(R.id.layFirstTime).getVisibility());
	}

	@Test
	public void voltarVaiParaTelaInicial() {
		LoginActivity login = abrirLogin();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back starts a home-category intent rather than only finishing.
		assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void loginComEmailESenha() {
		LoginActivity login = abrirLogin();
		entrar(login, "ana@exemplo.com", "");
		// The empty password is rejected before any request is made, so the message is already
		// there. The wrong password is rejected by the server, so that message must be awaited.
		assertEquals(app.getString(R.string.camposObrigatorios), mensagem());
		entrar(login, "ana@exemplo.com", "errada");
		esperar(() -> "Login ou senha inválidos".equals(mensagem()));
		entrar(login, "ana@exemplo.com", "123456");
		esperarTela(login, MainPassageiroActivity.class);
		assertEquals("100", ClienteSetupObj.carregar(app).getClienteID());
		// The typed password must not appear in the stored JSON. This holds because
		// ClienteSetupObj keeps senha static.
		assertFalse(app.getSharedPreferences("ClienteSetupObj", 0).getString("ClienteSetupObj", "").contains("123456"));
	}

	@Test
	public void contaAguardandoAtivacaoReenviaAtivacao() {
		entrar(abrirLogin(), "bruno@exemplo.com", "654321");
		// For an inactive passenger the server answers CLIENTE_AGUARDANDO_ATIVACAO. Confirming
		// calls passageiro/ativacao, which answers only when the password matches.
		esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar(() -> "Enviamos um novo e-mail de ativação para bruno@exemplo.com".equals(mensagem()));
	}

	@Test
	public void loginPorCpf() {
		usarBandeira("homologacao", "chave-cpf");
		LoginActivity login = abrirLogin();
		assertEquals(View.GONE, login.findViewById(R.id.btnCadastrar).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.btnEsqueceuSenha).getVisibility());
		entrar(login, "529.982.247-24", "123456");
		// The first CPF fails its check digit locally. The second reaches the server, which
		// compares its digits alone against the stored CPF.
		assertEquals(app.getString(R.string.cpfinvalido), mensagem());
		entrar(login, "529.982.247-25", "123456");
		esperarTela(login, MainPassageiroActivity.class);
	}

	@Test
	public void regraDoCpf() {
		// Worked example: for 111444777, weights 10 down to 2 sum to 162, and 1620 mod 11 is 3.
		// Adding that digit, weights 11 down to 2 sum to 225, and 2250 mod 11 is 6, giving
		// 11144477735.
		assertTrue(IdentifierUtil.validaCPF("11144477735"));
		// Here the first check digit should be 2, as in 52998224725. Repeated digits and a
		// ten-digit input are rejected as well.
		assertFalse(IdentifierUtil.validaCPF("52998224715"));
		assertFalse(IdentifierUtil.validaCPF("11111111111"));
		assertFalse(IdentifierUtil.validaCPF("5299822472"));
	}

	@Test
	public void loginPeloFacebook() {
		LoginActivity login = abrirLogin();
		clicar(login, R.id.btnFacebook);
		Intent pedido = shadowOf(login).getNextStartedActivity();
		// The stub CallbackManager turns RESULT_OK with a token into onSuccess. This token belongs
		// to a stored passenger, so login goes straight to the main screen.
		shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "token-ana"));
		esperarTela(login, MainPassageiroActivity.class);

		shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "token-novo"));
		// A token with no matching passenger draws a fb_email validation error from the server.
		// Registration then opens carrying the Facebook flag and the token.
		Intent cadastro = esperarTela(login, DadosPessoaisActivity.class);
		assertTrue(cadastro.getBooleanExtra("CADASTRO_FACEBOOK_LOGIN", false));
		assertEquals("token-novo", cadastro.getStringExtra("FACEBOOK_ACCESS_TOKEN"));

		// RESULT_CANCELED with an error extra reaches onError. Confirming the dialog that follows
		// leads to the password screen in new-password mode.
		shadowOf(login).receiveResult(pedido, Activity.RESULT_CANCELED, new Intent().putExtra(LoginManager.EXTRA_ERRO, "falhou"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(esperarTela(login, EsqueceuSenhaActivity.class).getBooleanExtra("DEFINIR_NOVA_SENHA", false));
	}

	@Test
	public void trocaDeAmbiente() {
		// The server answers 404 for any path whose first segment is not a known environment, so
		// loading the environment list ends in a toast.
		EnvironmentUtil.setEnvironment(app, "http://localhost:8089/inexistente/", new EnvironmentBandeira());
		abrirLogin().findViewById(R.id.btnAlterarAmbiente).performClick();
		assertEquals(app.getString(R.string.mensagem_erro_obter_ambientes), ShadowToast.getTextOfLatestToast());
		// Clearing these preferences undoes setEnvironment before the next LoginActivity opens.
		app.getSharedPreferences("Environment", Context.MODE_PRIVATE).edit().clear().commit();

		LoginActivity login = abrirLogin();
		assertEquals("v1.0.0", ((TextView) login.findViewById(R.id.txtVersaoApp)).getText().toString());
		TextView botao = login.findViewById(R.id.btnAlterarAmbiente);
		esperar(() -> botao.getText().toString().equals("Homologacao\nWelvivex"));
		botao.performClick();
		// Two lists appear in turn. Picking item 1 in each makes the login finish and start itself
		// again, and the new button names the chosen environment and brand.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		esperar(login::isFinishing);
		LoginActivity recriada = abrir(LoginActivity.class, shadowOf(login).getNextStartedActivity());
		assertEquals("Desenvolvimento\nWelvivex Corporativo", ((TextView) recriada.findViewById(R.id.btnAlterarAmbiente)).getText().toString());
		// The chosen brand's configuration turns passenger registration off, and that setting was
		// saved through ClienteSetupObj.
		assertFalse(ClienteSetupObj.carregar(app).getExibir_cadastro_passageiro());
	}

	@Test
	public void bandeiraSemCadastroEscondeBotoes() {
		usarBandeira("desenvolvimento", "chave-corporativo");
		LoginActivity login = abrirLogin();
		// The corporate brand hides registration, password recovery, Facebook and even the
		// first-time overlay.
		for (int id : new int[]{R.id.btnCadastrar, R.id.btnEsqueceuSenha, R.id.btnFacebook, R.id.layFirstTime}) {
			assertEquals(View.GONE, login.findViewById(id).getVisibility());
		}
	}

	@Test
	public void cadastroComTermosEntraComAsCredenciais() {
		LoginActivity login = abrirLogin();
		clicar(login, R.id.btnCadastrar);
		// With no brand set up, the register button leads straight to the personal-data screen.
		esperarTela(login, DadosPessoaisActivity.class);

		usarBandeira("homologacao", "chave-sem-termos");
		login = abrirLogin();
		clicar(login, R.id.btnCadastrar);
		// This brand has no terms on the server, so termo/atual fails and the error modal opens.
		esperarTela(login, MensagemErroModalActivity.class);

		usarBandeira("homologacao", "chave-welvivex");
		login = abrirLogin();
		clicar(login, R.id.btnCadastrar);
		TermosDeUsoActivity termos = abrir(TermosDeUsoActivity.class, esperarTela(login, TermosDeUsoActivity.class));
		// Accept stays disabled until the agreement text is tapped. The accepted ids, 10 and 20,
		// are then passed on to registration.
		assertFalse(termos.btnAceitar.isEnabled());
		termos.txtAceitoTermos.performClick();
		termos.btnAceitar.performClick();
		Intent dados = esperarTela(termos, DadosPessoaisActivity.class);
		assertEquals("10", dados.getStringExtra("TERMOS_USO_ID"));
		assertEquals("20", dados.getStringExtra("POLITICA_PRIVACIDADE_ID"));

		esperar(cadastrar(dados, "carla@exemplo.com")::isFinishing);
		// After registering, a new LoginActivity signs in by itself with the stored credentials.
		esperarTela(abrirLogin(), MainPassageiroActivity.class);
		assertEquals("Carla", ClienteSetupObj.carregar(app).getNome());
	}

	@Test
	public void cadastroRecusado() {
		// An empty e-mail is refused locally. An e-mail already stored on the server is refused by
		// the server.
		cadastrar(null, "");
		assertEquals(app.getString(R.string.camposObrigatorios), mensagem());
		cadastrar(null, "ana@exemplo.com");
		esperar(() -> "E-mail já cadastrado".equals(mensagem()));
	}

	@Test
	public void esqueceuSenha() {
		EsqueceuSenhaActivity tela = abrir(EsqueceuSenhaActivity.class, null);
		preencher(tela, R.id.edtEmail, "ana@exemplo.com");
		clicar(tela, R.id.btnEnviar);
		esperar(() -> "Enviamos as instruções para definir a senha para ana@exemplo.com".equals(mensagem()));
	}

	@Test
	public void faleConosco() {
		LoginActivity login = abrirLogin();
		clicar(login, R.id.layFaleConosco);
		esperarTela(login, SobrePassageiroActivity.class);
	}

	@Test
	public void termosDeUsoEPoliticaDePrivacidade() {
		TermosDeUsoActivity termos = abrirTermos(TERMO);
		// The HTML is rendered, so only the text "Termos" remains.
		assertEquals("Termos", termos.txtTermosDeUso.getText().toString());
		ImageView icone = termos.findViewById(R.id.imgItem);
		// The topic icon is fetched from the server's icone path and tinted; the test waits for
		// both.
		esperar(() -> icone.getDrawable() != null && icone.getColorFilter() != null);
		// The back arrow is hidden and the back key leaves the screen open.
		assertEquals(View.INVISIBLE, termos.findViewById(R.id.layVoltarModalBtn).getVisibility());
		termos.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(termos.isFinishing());

		termos.txtImportanteLerPoliticaPrivacidade.performClick();
		PoliticaPrivacidadeActivity politica = abrir(PoliticaPrivacidadeActivity.class, esperarTela(termos, PoliticaPrivacidadeActivity.class));
		assertEquals(app.getString(R.string.termos_politica_privacidade_titulo), politica.layModalTitle.getText().toString());
		assertEquals("Política", politica.txtTermosDeUso.getText().toString());
		// Opened from the terms screen, the privacy policy is read-only and its accept button is
		// gone.
		assertEquals(View.GONE, politica.btnAceitar.getVisibility());
	}

	@Test
	public void aceitarNovosTermos() {
		usarBandeira("homologacao", "chave-welvivex");
		// Policy id 21 does not match the server's, so termo/aceitar fails and the error modal
		// opens.
		TermosDeUsoActivity recusa = abrirTermos(TERMO.replace("'20'", "'21'"));
		recusa.checkBox.setChecked(true);
		recusa.btnAceitar.performClick();
		esperarTela(recusa, MensagemErroModalActivity.class);

		entrar(abrirLogin(), "ana@exemplo.com", "123456");
		esperar(() -> "100".equals(ClienteSetupObj.carregar(app).getClienteID()));
		TermosDeUsoActivity aceite = abrirTermos(TERMO);
		aceite.checkBox.setChecked(true);
		aceite.btnAceitar.performClick();
		esperar(aceite::isFinishing);
		// Once logged in, accepting the current ids succeeds and the screen finishes with
		// RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(aceite).getResultCode());
	}
}
