/*
 * Two-argument reply callback: the error message and the reply, with no cancel status.
 */
package br.com.welvivex.passenger.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback {
	void callback(String error_message, Serializable obj);
}
