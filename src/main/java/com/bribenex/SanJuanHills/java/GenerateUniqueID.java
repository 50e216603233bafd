package com.bribenex.SanJuanHills.java;

import java.util.UUID;

public class GenerateUniqueID {

	/**
	 * Returns a new unique value at each call.
	 */
	public static String uniqueId() {
		return UUID.randomUUID().toString();
	}
}
