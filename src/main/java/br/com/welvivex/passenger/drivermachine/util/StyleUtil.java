/*
 * Theme and size helpers: tinting a button with the theme's primary color, and converting dp to
 * pixels.
 */
package br.com.welvivex.passenger.drivermachine.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.widget.Button;

public class StyleUtil {

	public static void drawThemeColoredButton(Context context, Button button) {
		TypedValue cor = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorPrimary, cor, true);
		button.setBackgroundTintList(ColorStateList.valueOf(cor.data));
	}

	public static float convertDpToPx(Context context, float dp) {
		// At density 2.0, 8 dp gives 16 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
