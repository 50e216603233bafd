/*
 * Reads the regular and bold typefaces from assets in the constructor, once per instance; callers
 * apply the public fields to views.
 */
package com.bribenex.SanJuanHills.java;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, loaded from assets/fonts.
 */
public class CustomFont {

	public Typeface AvenirNextLTPro;
	public Typeface AvenirNextLTProBold;

	public CustomFont(Context context) {
		AvenirNextLTPro = Typeface.createFromAsset(context.getAssets(),
				"fonts/AvenirNextLTPro-Regular.ttf");
		AvenirNextLTProBold = Typeface.createFromAsset(context.getAssets(),
				"fonts/AvenirNextLTPro-Bold.ttf");
	}
}
