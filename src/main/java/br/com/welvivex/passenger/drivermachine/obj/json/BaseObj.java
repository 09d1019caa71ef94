/*
 * Common envelope for server replies: a success flag, a response payload of type R, plain error
 * strings and per-field validation errors, with a helper that merges all the errors into one
 * message.
 */
package br.com.welvivex.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class BaseObj<R> implements Serializable {

	private boolean success;
	private R response;
	private String[] errors;
	private ValidationError[] validationErrors;

	public static class ValidationError implements Serializable {
		private String field;
		private String message;

		public String getField() {
			return field;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public R getResponse() {
		return response;
	}

	public ValidationError[] getValidationErrors() {
		return validationErrors;
	}

	public String getMensagemErro() {
		StringBuilder mensagem = new StringBuilder();
		for (String erro : errors != null ? errors : new String[0]) {
			mensagem.append(erro).append('\n');
		}
		for (ValidationError erro : validationErrors != null ? validationErrors : new ValidationError[0]) {
			mensagem.append(erro.field).append(" - ").append(erro.message).append('\n');
		}
		// Example: errors X plus one validation error with field email and message bad give X, a
		// new line, then email - bad; the trim drops the final newline, and with no errors at all
		// null is returned.
		return mensagem.length() > 0 ? mensagem.toString().trim() : null;
	}
}
