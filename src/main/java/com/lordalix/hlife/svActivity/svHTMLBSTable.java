/*
 * Builds one HTML fragment for a WebView screen by appending Bootstrap markup to a single buffer
 * in call order. Open and close calls are not checked, so callers must pair them. Interactive
 * elements call methods on the page's "ok" interface. Their arguments are percent-encoded so they
 * cannot break the quoted JavaScript string, and displayed option text and URLs are HTML-escaped.
 * getHTML returns everything appended so far.
 */
package com.lordalix.hlife.svActivity;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One block of Bootstrap-styled HTML (containers, cards, spans, buttons, radio lists and text
 * boxes) for the screens that show their data in a WebView. Buttons and inputs call the page's
 * "ok" JavaScript interface: ok.callCustom1(arg), ok.callRadio(key, position, option) and
 * ok.callEdit(key, "", text); arguments are URL-encoded and the screens decode them.
 */
public class svHTMLBSTable {
	/**
	 * Only returned by getName; it never appears in the HTML.
	 */
	String mName;
	StringBuilder mHTML;

	public svHTMLBSTable(String pName) {
		mName = pName;
		mHTML = new StringBuilder();
	}

	public String getName() {
		return mName;
	}

	/**
	 * URLEncoder turns spaces into "+", so these are replaced with %20. For example, "a b&c"
	 * becomes "a%20b%26c", with no quote or space left to end the onclick string. If UTF-8 is
	 * reported unsupported, the raw value is returned.
	 */
	private static String encode(String pValue) {
		try {
			return URLEncoder.encode(pValue, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return pValue;
		}
	}

	/**
	 * Appended verbatim, without escaping.
	 */
	public void addHTML(String pHTML) {
		mHTML.append(pHTML);
	}

	public void addContainer() {
		mHTML.append("<div class=\"container\">");
	}

	public void closeContainer() {
		mHTML.append("</div>");
	}

	public void createCard(String pClass) {
		mHTML.append("<div class=\"card ").append(pClass).append("\">");
	}

	public void closeCard() {
		mHTML.append("</div>");
	}

	public void openCardSection(String pClass) {
		mHTML.append("<div class=\"").append(pClass).append("\">");
	}

	public void closeCardSection() {
		mHTML.append("</div>");
	}

	/**
	 * pText and pClass are appended without escaping, so callers pass ready markup.
	 */
	public void addSpan(String pText, String pClass) {
		mHTML.append("<span class=\"").append(pClass).append("\">").append(pText).append("</span>");
	}

	public void addParageaph() {
		mHTML.append("<p></p>");
	}

	public void addImageThumbNail(String pURL, String pSizeClass, String pFloatClass) {
		mHTML.append("<img class=\"img-thumbnail ").append(pSizeClass).append(" ").append(pFloatClass)
				.append("\" src=\"").append(TextUtils.htmlEncode(pURL)).append("\"/>");
	}

	/**
	 * A map picture of pLocation ("latitude,longitude").
	 */
	public void addLocation(String pLocation, String pSizeClass, String pFloatClass) {
		// The comma is percent-encoded, so "12.9,77.6" becomes "12.9%2C77.6" in both the center
		// and the marker.
		String lLoc = encode(pLocation);
		String lURL = "https://maps.googleapis.com/maps/api/staticmap?center=" + lLoc
				+ "&zoom=15&size=320x240&markers=color:red%7C" + lLoc;
		// The whole URL is HTML-escaped so its "&" separators are valid inside the src attribute.
		mHTML.append("<img class=\"img-thumbnail ").append(pSizeClass).append(" ").append(pFloatClass)
				.append("\" src=\"").append(TextUtils.htmlEncode(lURL)).append("\"/>");
	}

	public void addButtonInterface(String pLabel, String pButtonClass, String pFloatClass, String pFunction, String pArgument, String pIconClass) {
		// Only pArgument is encoded; the label, classes and function name go in as given.
		mHTML.append("<button type=\"button\" class=\"").append(pButtonClass).append(" ").append(pFloatClass)
				.append("\" onclick=\"ok.").append(pFunction).append("('").append(encode(pArgument)).append("')\">")
				.append("<i class=\"").append(pIconClass).append("\"></i> ").append(pLabel).append("</button>");
	}

	/**
	 * One radio button per option; a click passes (pKey, option position, option text). Null
	 * options are left out.
	 */
	public void addRadioList(String pLabel, String pBackClass, String pFloatClass, String pFunction, String pKey, String pIconClass, String[] pOptions) {
		mHTML.append("<div class=\"").append(pFloatClass).append(pBackClass).append("\">");
		if (pLabel.length() > 0)
			mHTML.append("<i class=\"").append(pIconClass).append("\"></i> ").append(pLabel).append("<br/>");
		// i counts skipped null options too, so ids and click positions keep the array index. For
		// example, {"A", null, "C"} yields _0 and _2.
		for (int i = 0; i < pOptions.length; i++) {
			if (pOptions[i] == null)
				continue;
			mHTML.append("<div class=\"form-check\"><input class=\"form-check-input\" type=\"radio\" name=\"")
					.append(TextUtils.htmlEncode(pKey)).append("\" id=\"").append(TextUtils.htmlEncode(pKey)).append("_").append(i)
					.append("\" onclick=\"ok.").append(pFunction).append("('").append(encode(pKey)).append("','").append(i)
					.append("','").append(encode(pOptions[i])).append("')\"/><label class=\"form-check-label\" for=\"")
					.append(TextUtils.htmlEncode(pKey)).append("_").append(i).append("\">").append(TextUtils.htmlEncode(pOptions[i])).append("</label></div>");
		}
		mHTML.append("</div>");
	}

	/**
	 * A text area of pRows rows; each change passes (pKey, "", text).
	 */
	public void addTextBox(String pLabel, int pRows, String pValue, String pFunction, String pKey) {
		// The initial text is HTML-escaped. The changed text is encoded in the page by
		// encodeURIComponent when the change event fires.
		mHTML.append("<div class=\"form-group\"><label>").append(pLabel).append("</label><textarea class=\"form-control\" rows=\"")
				.append(pRows).append("\" onchange=\"ok.").append(pFunction).append("('").append(encode(pKey))
				.append("','',encodeURIComponent(this.value))\">").append(TextUtils.htmlEncode(pValue)).append("</textarea></div>");
	}

	public String getHTML() {
		return mHTML.toString();
	}
}
