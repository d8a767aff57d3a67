/*
 * Keeps a survey field's date in a DatePicker and converts it to and from yyyy-MM-dd text. setText
 * moves the picker to a parsed date, and getText formats the picker's current day. A value written
 * with setText reads back unchanged from getText.
 */
package com.galvador.mhdroid.base;

import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Kalendarz z guid pola ankiety; data jako tekst w formacie DateTimeUtils.GetDate (yyyy-MM-dd).
 */
public class DatePickerEx extends DatePicker {

	private String varKey;
	private String guid;
	public int isunique;

	public DatePickerEx(Context context) {
		super(context);
		isunique = 0;
	}

	public void setVarKey(String varKey) {
		this.varKey = varKey;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	// Pusta lub niepoprawna wartosc zostawia date kalendarza bez zmian
	public void setText(String text) {
		if (text == null || text.length() < 1)
			return;
		try {
			Calendar c = Calendar.getInstance();
			// SimpleDateFormat is lenient by default, so out-of-range parts roll over: 2024-02-30
			// becomes 2024-03-01. Text that does not match the pattern throws ParseException, and
			// the picker keeps its date.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text));
			// Calendar.MONTH is 0-based, the same as DatePicker's month, so it is passed on
			// without adjustment.
			updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getText() {
		// getMonth is 0-based, hence the +1: year 2024, month 4, day 6 gives 2024-05-06. Locale.US
		// keeps the digits ASCII.
		return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, getDayOfMonth());
	}
}
