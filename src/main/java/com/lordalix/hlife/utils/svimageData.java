package com.lordalix.hlife.utils;

/**
 * Small icons for the WebView tables, as "data:" image sources (no files or network needed):
 * the unlock, password-reset and message buttons of the team list.
 */
public class svimageData {

	/**
	 * Colours are written %23 instead of '#': in a data: URL a raw '#' starts the fragment and
	 * would cut the SVG off. Bodies use single quotes so they fit inside the Java strings.
	 */
	static String svg(String pBody) {
		return "data:image/svg+xml;utf8,<svg xmlns='http://www.w3.org/2000/svg' width='40' height='40' viewBox='0 0 24 24'>"
				+ pBody + "</svg>";
	}

	/** An open padlock. */
	public static String getUnlock() {
		return svg("<rect x='5' y='11' width='14' height='10' rx='2' fill='%2343A047'/>"
				+ "<path d='M8 11V7a4 4 0 0 1 8 0' fill='none' stroke='%2343A047' stroke-width='2'/>");
	}

	/** A key. */
	public static String getPasswordReset() {
		return svg("<circle cx='8' cy='12' r='4' fill='none' stroke='%23FB8C00' stroke-width='2'/>"
				+ "<path d='M12 12h9M18 12v3M21 12v3' stroke='%23FB8C00' stroke-width='2'/>");
	}

	/** An envelope. */
	public static String getMessage() {
		return svg("<rect x='3' y='6' width='18' height='12' rx='1' fill='none' stroke='%231E88E5' stroke-width='2'/>"
				+ "<path d='M3 7l9 6 9-6' fill='none' stroke='%231E88E5' stroke-width='2'/>");
	}
}
