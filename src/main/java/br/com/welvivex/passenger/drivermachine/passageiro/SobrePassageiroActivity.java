/*
 * About screen showing the app name and its version on two lines.
 */
package br.com.welvivex.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.widget.TextView;

import br.com.welvivex.passenger.drivermachine.BaseFragmentActivity;
import br.com.welvivex.passenger.drivermachine.R;
import br.com.welvivex.passenger.drivermachine.util.ManagerUtil;

public class SobrePassageiroActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getAppVersion puts an A before the version, and substring(1) removes it: version 2.1
		// becomes A2.1, and the screen shows v2.1.
		setContentView(R.layout.texto);
		((TextView) findViewById(R.id.txtTexto)).setText(getString(R.string.app_name) + "\nv" + ManagerUtil.getAppVersion(this).substring(1));
	}
}
