/*
 * Requests the current terms for a bandeira id. The reply carries the terms-of-use and
 * privacy-policy texts with their ids, plus a list of topics, each with a title, a summary and an
 * icon URL.
 */
package br.com.welvivex.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class ObterTermoAtualObj extends BaseObj<ObterTermoAtualObj.ObterTermoAtualJson> {

	private String bandeira_id;

	public static class ObterTermoAtualJson implements Serializable {

		/**
		 * Process-wide slot shared through getInstance and setInstance, so one screen can store
		 * the fetched terms and another can read them; it stays null until something sets it.
		 */
		private static ObterTermoAtualJson instance;

		private String termos_uso_id;
		private String termos_uso;
		private String politica_privacidade_id;
		private String politica_privacidade;
		private TopicosTermoDeUso[] topicos;

		public static class TopicosTermoDeUso implements Serializable {
			private String titulo;
			private String resumo;
			private String iconeUrl;

			public String getTitulo() {
				return titulo;
			}

			public String getResumo() {
				return resumo;
			}

			public String getIconeUrl() {
				return iconeUrl;
			}
		}

		public static ObterTermoAtualJson getInstance() {
			return instance;
		}

		public static void setInstance(ObterTermoAtualJson instance) {
			ObterTermoAtualJson.instance = instance;
		}

		public String getTermos_uso_id() {
			return termos_uso_id;
		}

		public String getTermos_uso() {
			return termos_uso;
		}

		public String getPolitica_privacidade_id() {
			return politica_privacidade_id;
		}

		public String getPolitica_privacidade() {
			return politica_privacidade;
		}

		public TopicosTermoDeUso[] getTopicos() {
			return topicos;
		}
	}

	public void setBandeira_id(String bandeira_id) {
		this.bandeira_id = bandeira_id;
	}
}
