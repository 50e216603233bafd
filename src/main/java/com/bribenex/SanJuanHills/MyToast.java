/*
 * Shows the message as a short toast in the given context.
 */
package com.bribenex.SanJuanHills;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	public static void tToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
