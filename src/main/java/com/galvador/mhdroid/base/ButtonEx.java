/*
 * Button that carries a guid, a clickMe flag and an isunique value set by callers; its
 * click-listener override only passes through to Button.
 */
package com.galvador.mhdroid.base;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class ButtonEx extends Button {
	private boolean clickMe;
	private String guid;
	public int isunique;

	public ButtonEx(Context context) {
		super(context);
		isunique = 0;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public boolean isClickMe() {
		return clickMe;
	}

	public void setClickMe(boolean clickMe) {
		this.clickMe = clickMe;
	}

	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}

}
