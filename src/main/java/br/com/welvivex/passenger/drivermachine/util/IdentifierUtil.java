/*
 * Checks a Brazilian CPF: it must have eleven digits, not all the same, and both check digits must
 * match.
 */
package br.com.welvivex.passenger.drivermachine.util;

public class IdentifierUtil {

	public static boolean validaCPF(String cpf) {
		if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
			return false;
		}
		return digitoCPF(cpf, 9) == cpf.charAt(9) - '0' && digitoCPF(cpf, 10) == cpf.charAt(10) - '0';
	}

	private static int digitoCPF(String cpf, int tamanho) {
		int soma = 0;
		for (int i = 0; i < tamanho; i++) {
			soma += (cpf.charAt(i) - '0') * (tamanho + 1 - i);
		}
		// With weights from 10 down to 2, a sum of 295 gives 2950 % 11 = 2; a remainder of 10
		// becomes 0.
		int resto = soma * 10 % 11;
		return resto == 10 ? 0 : resto;
	}
}
