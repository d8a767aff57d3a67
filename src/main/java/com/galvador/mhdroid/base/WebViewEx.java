/*
 * A WebView that carries the GUID of the survey answer row it shows. It also carries a public
 * isunique flag that starts at 0.
 */
package com.galvador.mhdroid.base;

import android.content.Context;
import android.webkit.WebView;

/**
 * Przegladarka pola ankiety z guid wiersza odpowiedzi.
 */
public class WebViewEx extends WebView {

	private String guid;
	public int isunique;

	public WebViewEx(Context context) {
		super(context);
		isunique = 0;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
