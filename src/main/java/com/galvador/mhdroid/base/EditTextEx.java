/*
 * Text field tagged with a variable key and a guid. getVarValue returns the current text, or ""
 * when varKey is "", and it overwrites whatever setVarValue stored.
 */
package com.galvador.mhdroid.base;

import android.content.Context;
import android.widget.EditText;

public class EditTextEx extends EditText {
	
	private String varKey;
	private String varValue;
	private String guid;
	public int requiredValue=0;
	public int isunique;
	
	public EditTextEx(Context context) {
		super(context);
		isunique = 0;
	}
	public String getVarKey() {
		return varKey;
	}
	public void setVarKey(String varKey) {
		this.varKey = varKey;
	}
	public String getVarValue() {
		// A null varKey still returns the text, because "".equals(null) is false.
		if (!"".equals(varKey)) {
			varValue = this.getText().toString();
		}
		else {varValue="";}
		
		return varValue;
	}
	public void setVarValue(String varValue) {
		this.varValue = varValue;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
}
