/*
 * A cursor adapter that carries a row count which callers read and update after filtering. It
 * starts as the count of the initial cursor.
 */
package com.galvador.mhdroid.base;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Adapter podpowiedzi, ktory pamieta liczbe wierszy ostatniego filtrowania.
 */
public class SimpleCursorAdapterEx extends SimpleCursorAdapter {

	private int mFilterCursorCount;

	public SimpleCursorAdapterEx(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		// A null initial cursor counts as zero rows.
		mFilterCursorCount = (c != null) ? c.getCount() : 0;
	}

	public int getFilterCursorCount() {
		return mFilterCursorCount;
	}

	/**
	 * The count changes only here and in the constructor, so filtering code must call this to keep
	 * the count current.
	 */
	public void setFilterCursorCount(int count) {
		mFilterCursorCount = count;
	}
}
