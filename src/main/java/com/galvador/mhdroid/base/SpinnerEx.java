/*
 * Spinner that maps its selected position to a database key through a list of drop-down items,
 * each holding an integer key, a dbKey and a display value. getVarValue looks up the item whose
 * key equals getSelectedItemPosition(), so keys are expected to match adapter positions. With no
 * match, or with no selection (position -1), it returns "". The guid, requiredValue and isunique
 * fields are not read within this class.
 */
package com.galvador.mhdroid.base;

import android.content.Context;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpinnerEx extends Spinner {

	private String varKey;
	private String varValue;
	private String guid;
	List<DropDownItem> dropDownItems = new ArrayList<DropDownItem>();
	public int requiredValue = 0;
	private Context mContext;
	public int isunique;

	public SpinnerEx(Context context) {
		super(context);
		mContext = context;
		isunique = 0;
	}

	public String getVarKey() {
		return varKey;
	}

	public void setVarKey(String varKey) {
		this.varKey = varKey;
	}

	public String getVarValue() {
		// A null varKey also takes this branch, because "".equals(null) is false.
		if (!"".equals(varKey)) {
			varValue = getDbKey(this.getSelectedItemPosition());
		} else {
			varValue = "";
		}
		return varValue;
	}

	public void setVarValue(String varValue) {
		this.varValue = varValue;
	}

	private class DropDownItem {
		private int key;
		public String dbKey;
		private String value;

		public DropDownItem(int keys, String dbkeys, String values) {
			key = keys;
			dbKey = dbkeys;
			value = values;
		}
	}

	/**
	 * Negative keys are ignored; duplicates are kept, and lookups return the first match.
	 */
	public void putDropDownItem(int key, String dbKey, String value) {
		if (key > -1) {
			dropDownItems.add(new DropDownItem(key, dbKey, value));
		}
	}

	public Integer getIndexOf(String dbKey) {
		for (DropDownItem dDI : dropDownItems) {
			if (dDI.dbKey.equalsIgnoreCase(dbKey)) {
				return dDI.key;
			}
		}
		return -1;
	}

	public String getValue(int key) {
		String rc = "";
		if (key < 0) {
			return rc;
		}
		for (DropDownItem dDI : dropDownItems) {
			if (dDI.key == key) {
				return dDI.value;
			}
		}
		return rc;
	}

	/**
	 * For example, with item (2, "B7", "Bar") and position 2 selected, this gives "B7"; a key of
	 * -1 gives "" without searching.
	 */
	public String getDbKey(int key) {
		String rc = "";
		if (key < 0) {
			return rc;
		}
		for (DropDownItem dDI : dropDownItems) {
			if (dDI.key == key) {
				return dDI.dbKey;
			}
		}
		return rc;
	}

	/**
	 * Unlike the AutoCompleteTextViewEx version, a missing element gives 0, the first position,
	 * rather than -1.
	 */
	public int getIndexFromElement(String element) {
		for (int i = 0; i < this.getAdapter().getCount(); i++) {
			if (this.getAdapter().getItem(i).equals(element)) {
				return i;
			}
		}
		return 0;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

}
