/*
 * Autocomplete text field that maps between the displayed text and database keys through a list of
 * drop-down items, each holding an integer key, a dbKey and a display value. getVarValue turns the
 * typed text into its dbKey by a case-insensitive match on the value, and gives "" when nothing
 * matches. The attached adapter must be a SimpleCursorAdapterEx, because onTextChanged uses its
 * filter cursor count to flag text with no dictionary match. The guid, requiredValue and isunique
 * fields are not read within this class.
 */
package com.galvador.mhdroid.base;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoCompleteTextViewEx extends AutoCompleteTextView {

	//text do API
	private String varKey;
	private String varValue;
	private String guid;
	/**
	 * Items are appended in call order and duplicates are kept; every lookup returns the first
	 * match.
	 */
	public List<DropDownItem> dropDownItems = new ArrayList<DropDownItem>();
	public int requiredValue = 0;
	private android.view.View.OnClickListener mClickListener;
	public int DropDownItemCount;	
	private Context mContext;

	public AutoCompleteTextViewEx(Context context) {
		super(context);
		mContext = context;
		isunique = 0;
		// The soft keyboard offers a Done action for this field.
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	public String getVarKey() {
		return varKey;
	}

	public void setVarKey(String varKey) {
		this.varKey = varKey;
	}

	public String getVarValue() {
		// A null varKey, the initial state, also takes this branch, because "".equals(null) is
		// false.
		if (!"".equals(varKey)) {
			varValue = getDbKey(this.getText().toString());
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
	 * Negative keys are ignored, so -1 from getIndexOf means no match.
	 */
	public void putDropDownItem(int key, String dbKey, String value) {
		if (key > -1) {
			dropDownItems.add(new DropDownItem(key, dbKey, value));
		}
	}

	/**
	 * Matches dbKey ignoring case and returns the item's key, not its list position; for example,
	 * with item (5, "A1", "Foo"), getIndexOf("a1") gives 5.
	 */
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
	 * Empty text returns "" without searching; otherwise the display value is matched ignoring
	 * case, so "foo" finds item (5, "A1", "Foo") and gives "A1".
	 */
	public String getDbKey(String value) {
		String rc = "";
		if (value.length() < 1) {
			return rc;
		}
		for (DropDownItem dDI : dropDownItems) {
			if (dDI.value.equalsIgnoreCase(value)) {
				return dDI.dbKey;
			}
		}
		return rc;
	}

	/**
	 * Searches the adapter's items with equals, not dropDownItems, and returns the adapter
	 * position, or -1 when absent.
	 */
	public int getIndexFromElement(String element) {
		for (int i = 0; i < getAdapter().getCount(); i++) {
			if (getAdapter().getItem(i).equals(element)) {
				return i;
			}
		}
		return -1;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int isunique;

	public void ClearDropDownItems() {
		dropDownItems.clear();
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener l) {
		super.setOnItemClickListener(l);
	}

	/**
	 * When the adapter's filter found no rows and the text is non-empty, the count is set to 1 and
	 * a black error message is shown, and super is skipped. Unless the adapter resets the count,
	 * the next change clears the error and runs normal handling. With no adapter, nothing runs,
	 * not even super.
	 */
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		SimpleCursorAdapterEx myAdapter = (SimpleCursorAdapterEx) getAdapter();
		if (myAdapter != null) {
			if (myAdapter.getFilterCursorCount() < 1 && text.length() > 0) {
				myAdapter.setFilterCursorCount(1);
				String estring = "Brak w s\u0142owniku. Pozycja nie zostanie zapisana!";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(
						Color.BLACK);
				SpannableStringBuilder builder = new SpannableStringBuilder(
						estring);
				builder.setSpan(fgcspan, 0, estring.length(), 0);
				this.setError(builder);
			} else {
				this.setError(null);
				super.onTextChanged(text, start, lengthBefore, lengthAfter);
			}

		}
	}

	protected void replaceText(CharSequence text) {
		super.replaceText(text);
	}

	/**
	 * Filtering uses trimmed text, so "  ab " filters as "ab".
	 */
	protected void performFiltering(CharSequence text, int keyCode) {
		String filterText = text.toString().trim();
		if (this.DropDownItemCount < 2) {
			if (text.length()>0){
			}
		}
		super.performFiltering(filterText, keyCode);
	}

	public void setOnMyClickListener(View.OnClickListener l) {
		mClickListener = l;
	}
}
