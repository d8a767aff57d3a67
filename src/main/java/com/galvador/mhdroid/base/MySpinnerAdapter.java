/*
 * A cursor adapter for dropdown lists that binds the usual from/to columns and then always shows
 * the row's ValueDescr column in text1.
 */
package com.galvador.mhdroid.base;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Adapter listy: rozwinieta lista uzywa spinner_row, zamknieta pokazuje ValueDescr w text1.
 */
public class MySpinnerAdapter extends SimpleCursorAdapter {

	public MySpinnerAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The base binding runs first, so the ValueDescr text below replaces anything mapped to
		// text1 through from/to.
		super.bindView(view, context, cursor);
		TextView text1 = (TextView) view.findViewById(android.R.id.text1);
		// Rows whose layout has no text1 view keep only the base binding.
		if (text1 != null)
			text1.setText(cursor.getString(cursor.getColumnIndex("ValueDescr")));
	}
}
