/*
 * Switches an EditText between two typefaces depending on whether it holds any text, acting only
 * after each edit; the before and during callbacks are left empty.
 */
package br.com.util;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CustomTextWatcher implements TextWatcher {

	private final EditText campo;
	private final Typeface fontePreenchido;
	private final Typeface fonteVazio;

	public CustomTextWatcher(EditText campo, Typeface fontePreenchido, Typeface fonteVazio) {
		this.campo = campo;
		this.fontePreenchido = fontePreenchido;
		this.fonteVazio = fonteVazio;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Length alone decides, so a field holding only spaces still counts as filled and gets the
		// filled typeface.
		campo.setTypeface(s.length() > 0 ? fontePreenchido : fonteVazio);
	}
}
