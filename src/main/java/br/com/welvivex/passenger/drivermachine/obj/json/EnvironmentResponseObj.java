/*
 * Reply that lists the available environments: each entry has a name, a base URL and the bandeiras
 * it offers, and each bandeira has its own name and appkey.
 */
package br.com.welvivex.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class EnvironmentResponseObj extends BaseObj<EnvironmentResponseObj.EnvironmentResponseJson[]> {

	public static class EnvironmentResponseJson implements Serializable {
		private String nome;
		private String url;
		private EnvironmentBandeira[] bandeiras;

		public String getNome() {
			return nome;
		}

		public String getUrl() {
			return url;
		}

		public EnvironmentBandeira[] getBandeiras() {
			return bandeiras;
		}
	}

	public static class EnvironmentBandeira implements Serializable {
		private String nome;
		private String appkey;

		public String getNome() {
			return nome;
		}

		public String getAppkey() {
			return appkey;
		}
	}
}
