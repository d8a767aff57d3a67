package com.galvador.mhdroid.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * Bazowa obsluga wyboru pozycji listy; DynamicComponent dopisuje do niej swoja akcje.
 */
public class MySpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

	/**
	 * Both callbacks do nothing, so subclasses override only what they need.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
