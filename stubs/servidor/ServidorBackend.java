// Stand-in for the taxi platform's backend, which can't be had here: a small HTTP server on localhost
// that answers the app's services from stubs/dados.json; passengers registered while it runs stay in memory.
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Objects;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ServidorBackend {

	public static final int PORTA = 8089;

	private final JsonObject dados;
	private final JsonArray passageiros;

	private ServidorBackend(JsonObject dados) {
		this.dados = dados;
		this.passageiros = dados.getAsJsonArray("passageiros");
	}

	public static void main(String[] args) throws IOException {
		iniciar(PORTA);
	}

	public static HttpServer iniciar(int porta) throws IOException {
		ServidorBackend backend;
		try (Reader reader = new FileReader("stubs/dados.json", UTF_8)) {
			backend = new ServidorBackend(JsonParser.parseReader(reader).getAsJsonObject());
		}
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.createContext("/", backend::atender);
		servidor.start();
		return servidor;
	}

	private synchronized void atender(HttpExchange troca) throws IOException {
		String[] caminho = troca.getRequestURI().getPath().split("/", 3);
		try {
			String corpo;
			if (caminho[1].equals("icone")) {
				corpo = dados.getAsJsonObject("icones").get(caminho[2]).getAsString();
			} else {
				JsonObject pedido = JsonParser.parseReader(new InputStreamReader(troca.getRequestBody(), UTF_8)).getAsJsonObject();
				String base = "http://" + troca.getRequestHeaders().getFirst("Host") + "/";
				corpo = responder(caminho[1], caminho[2], pedido, troca.getRequestHeaders().getFirst("appkey"), base).toString();
			}
			byte[] bytes = corpo.getBytes(UTF_8);
			troca.sendResponseHeaders(200, bytes.length);
			troca.getResponseBody().write(bytes);
		} catch (RuntimeException e) {
			troca.sendResponseHeaders(404, -1);
		}
		troca.close();
	}

	private JsonObject responder(String ambiente, String servico, JsonObject pedido, String appkey, String base) {
		JsonObject bandeira = buscar(buscar(dados.getAsJsonArray("ambientes"), "id", ambiente).getAsJsonArray("bandeiras"), "appkey", appkey);
		JsonObject configuracao = bandeira == null ? null : dados.getAsJsonObject("configuracoes").getAsJsonObject(appkey);
		JsonObject passageiro = texto(pedido, "fb_access_token") != null && servico.equals("passageiro/login")
				? buscar(passageiros, "fb_access_token", texto(pedido, "fb_access_token")) : passageiroPorLogin(texto(pedido, "login"));
		boolean senhaCerta = passageiro != null && passageiro.get("senha").getAsString().equals(texto(pedido, "senha"));
		JsonObject termo = dados.getAsJsonObject("termos").getAsJsonObject(texto(pedido, "bandeira_id"));
		JsonObject resposta = new JsonObject();
		switch (servico) {
			case "ambientes":
				JsonArray ambientes = dados.getAsJsonArray("ambientes").deepCopy();
				for (JsonElement item : ambientes) {
					item.getAsJsonObject().addProperty("url", base + item.getAsJsonObject().remove("id").getAsString() + "/");
				}
				return sucesso(ambientes);
			case "bandeira/configuracao":
				return configuracao == null ? erro("Bandeira fora do ambiente") : sucesso(configuracao);
			case "passageiro/login":
				if (passageiro == null && texto(pedido, "fb_access_token") != null) {
					return erroValidacao("fb_email", "Facebook sem passageiro");
				}
				if (passageiro == null || texto(pedido, "fb_access_token") == null && !senhaCerta) {
					return erro("Login ou senha inválidos");
				}
				if (!passageiro.get("ativo").getAsBoolean()) {
					return erroValidacao("email", "CLIENTE_AGUARDANDO_ATIVACAO");
				}
				resposta.add("cliente_id", passageiro.get("cliente_id"));
				resposta.add("nome", passageiro.get("nome"));
				return sucesso(resposta);
			case "passageiro/ativacao":
				if (!senhaCerta) {
					return erro("Login ou senha inválidos");
				}
				return mensagem("Enviamos um novo e-mail de ativação para " + texto(passageiro, "email"));
			case "passageiro/esqueci-senha":
				if (passageiro == null) {
					return erro("E-mail não cadastrado");
				}
				return mensagem("Enviamos as instruções para definir a senha para " + texto(passageiro, "email"));
			case "passageiro/cadastro":
				if (passageiroPorLogin(texto(pedido, "email")) != null || configuracao == null) {
					return erro(configuracao == null ? "Bandeira fora do ambiente" : "E-mail já cadastrado");
				}
				boolean exigirAtivacao = configuracao.has("exigirAtivacaoCliente") && configuracao.get("exigirAtivacaoCliente").getAsBoolean();
				pedido.addProperty("cliente_id", String.valueOf(100 + passageiros.size()));
				pedido.addProperty("ativo", !exigirAtivacao);
				passageiros.add(pedido);
				resposta.addProperty("exigirAtivacaoCliente", exigirAtivacao);
				return sucesso(resposta);
			case "termo/atual":
				if (termo == null) {
					return erro("Bandeira sem termos");
				}
				resposta = termo.deepCopy();
				for (JsonElement topico : resposta.getAsJsonArray("topicos")) {
					topico.getAsJsonObject().addProperty("iconeUrl", base + "icone/" + topico.getAsJsonObject().remove("icone").getAsString());
				}
				return sucesso(resposta);
			case "termo/aceitar":
				passageiro = buscar(passageiros, "cliente_id", texto(pedido, "cliente_id"));
				if (passageiro == null || termo == null || !Objects.equals(texto(termo, "termos_uso_id"), texto(pedido, "termos_uso_id"))
						|| !Objects.equals(texto(termo, "politica_privacidade_id"), texto(pedido, "politica_privacidade_id"))) {
					return erro("Cliente ou termo inválido");
				}
				passageiro.add("termos_uso_id", pedido.get("termos_uso_id"));
				passageiro.add("politica_privacidade_id", pedido.get("politica_privacidade_id"));
				return sucesso(null);
			default:
				throw new IllegalArgumentException(servico);
		}
	}

	private JsonObject passageiroPorLogin(String login) {
		for (JsonElement item : passageiros) {
			JsonObject passageiro = item.getAsJsonObject();
			if (login != null && (login.equalsIgnoreCase(texto(passageiro, "email")) || login.replaceAll("\\D", "").equals(texto(passageiro, "cpf")))) {
				return passageiro;
			}
		}
		return null;
	}

	private static JsonObject buscar(JsonArray lista, String campo, String valor) {
		for (JsonElement item : lista) {
			if (valor != null && valor.equals(texto(item.getAsJsonObject(), campo))) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private static String texto(JsonObject obj, String campo) {
		JsonElement valor = obj.get(campo);
		return valor == null || valor.isJsonNull() ? null : valor.getAsString();
	}

	private static JsonObject sucesso(JsonElement response) {
		JsonObject resposta = JsonParser.parseString("{success: true}").getAsJsonObject();
		resposta.add("response", response);
		return resposta;
	}

	private static JsonObject mensagem(String mensagem) {
		return sucesso(JsonParser.parseString("{mensagem: " + new JsonPrimitive(mensagem) + "}"));
	}

	private static JsonObject erro(String mensagem) {
		return JsonParser.parseString("{errors: [" + new JsonPrimitive(mensagem) + "]}").getAsJsonObject();
	}

	private static JsonObject erroValidacao(String campo, String mensagem) {
		return JsonParser.parseString("{validationErrors: [{field: '" + campo + "', message: '" + mensagem + "'}]}").getAsJsonObject();
	}
}
