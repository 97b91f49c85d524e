package com.mirevo.date.util;

/**
 * Tells a search input apart: 1 a numeric account id (one Integer.parseInt accepts), 2 a
 * nickname, 0 neither (empty, or digits too long for an id).
 */
public final class InputClassifier {

	public static byte classify(String input) {
		if (input == null || input.trim().length() == 0)
			return 0;
		if (input.matches("[0-9]+")) {
			try {
				Integer.parseInt(input);
				return 1;
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 2;
	}
}
