/*
 * Reply callback that also reports whether the wait dialog was cancelled.
 */
package br.com.welvivex.passenger.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback2 {
	void callback(String error_message, Serializable obj, boolean canceled_task);
}
