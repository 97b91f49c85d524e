package com.mirevo.date.beans;

import com.mirevo.date.util.AppUtils;

/**
 * The char cast keeps only the low 16 bits of the random int.
 */
public final class SeedHolder {

	/**
	 * Random seed, drawn once when the class is loaded.
	 */
	private static char cur_seed = (char)AppUtils.getRandom().nextInt();
}
