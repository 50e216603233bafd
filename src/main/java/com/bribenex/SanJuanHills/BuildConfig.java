package com.bribenex.SanJuanHills;

/**
 * This class contains constant values for the project.
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
}
