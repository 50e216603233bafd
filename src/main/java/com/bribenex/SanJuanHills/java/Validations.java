/*
 * True for non-null strings that keep a character after trimming.
 */
package com.bribenex.SanJuanHills.java;

public class Validations {

	public static boolean isNotNullNotEmptyNotWhiteSpace(String value) {
		return value != null && value.trim().length() > 0;
	}
}
