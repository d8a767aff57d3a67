package com.galvador.mhdroid.form;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.galvador.mhdroid.contentProviders.MHProvider;
import com.galvador.mhdroid.dbSQLite.IDatabaseStructure;
import com.galvador.mhdroid.main.CustomApplication;

import java.util.StringTokenizer;

public class WhereSQL extends CustomApplication implements IDatabaseStructure {
	private Activity mActivity = null;
	public String ankietaNgGUID;
	public String valueResult;

	/**
	 * Splits inStr on '@', '#' and '*' kept as tokens. Each marked segment becomes one "?" in
	 * whereResult and its resolved value is appended to valueResult, comma separated. Example:
	 * "a=#x#" gives whereResult "a=?" and valueResult from GetValue("x", '#').
	 */
	public WhereSQL(String inStr, String inngGUID, Activity inActivity) {
		mActivity = inActivity;
		ankietaNgGUID = inngGUID;
		StringTokenizer st;
		String strBuff;
		char selectSign;
		whereResult = "";
		valueResult = "";
		String delimiter = "@#*";
		st = new StringTokenizer(inStr, delimiter, true);

		while (st.hasMoreTokens()) {
			strBuff = st.nextToken();

			// delimiter czytamy z pominieciem
			if (strBuff.length() > 0) // jezeli pobralismy 1 znak
			{
				if ((strBuff.charAt(0) == '#') || (strBuff.charAt(0) == '@')
						|| (strBuff.charAt(0) == '*')) // pobrana wartosc zawiera zapytanie
				{
					whereResult = whereResult + "?"; // do pola query samo znki zapytania
					selectSign = strBuff.charAt(0);
					// Assumes a closing marker follows; a trailing opening marker with no further
					// token makes nextToken throw NoSuchElementException.
					strBuff = st.nextToken(); // czytamy nastepny znak
					if (strBuff.length() > 0) { // jezeli pusta wartosc to nie ma juz co przetwarzac
						if (valueResult.length() > 0)
							valueResult = valueResult + ", " + GetValue(strBuff, selectSign);
						else valueResult = GetValue(strBuff, selectSign);
					}
					// Consumes the closing marker, so every marked value needs a matching marker
					// after it.
					strBuff = st.nextToken(); // czytamy delimiter jeszcze raz
				} else
					whereResult = whereResult + strBuff;

			}

		}

	}

	/*
	 * -1 brak znaku '%' lub inne polozenie, 0 - na początku, 1 - na końcu, 3 - na początku i
	 * na końcu
	 */
	private int FindProcent(String inStr) {
		// Ignores '#' before testing, so "#%x%#" reports 3 (percent at both ends).
		String TestStr;

		TestStr = inStr.replace("#", "");
		if (TestStr.length() < 1)
			return -1;
		if (TestStr.indexOf('%') == -1)
			return -1;
		if ((TestStr.lastIndexOf('%') == TestStr.length() - 1) && (TestStr.indexOf('%') == 0))
			return 3;
		if (TestStr.indexOf('%') == 0)
			return 0;
		if (TestStr.indexOf('%') == TestStr.length() - 1)
			return 1;
		return -1;
	}

	/**
	 * @param SelPar :pobrany z whereJoin selekt wg któego wybierana jest wartosc klucza
	 * @param SelectSign :Znak selektu
	 */
	public String GetValue(String SelPar, char SelectSign) {

		// usunac % z SelPar
		// Pobieramy nazwe&wartosc poprzez selekt
        String str;
		String SelParBuff;
		SelParBuff = SelPar;

		SelParBuff = SelParBuff.replace("%", "");

		if (SelectSign == '*') // Zmienna zdefiniowana
		{
			// '*' values come from the shared variable map and may be null when the name was never
			// set.
			return GetVarProperty(SelPar);
		}

		Uri my_Uri = MHProvider.CONTENT_URI_DANE_PO;
		String[] projection = new String[]{"ValueKey", "ValueDescr"};

		String selection = "GUIDng = ? AND AnkietaDefPoGUID = ? ";
		String[] selectionArgs = {ankietaNgGUID, SelParBuff};
		String sortOrder = "ValueKey";
		// Query from

		Cursor mCursor = mActivity.managedQuery(my_Uri, projection, selection, selectionArgs, sortOrder);
		mActivity.startManagingCursor(mCursor);
        str = "";


		// No matching row leaves str empty, so the key part is replaced by "".
		if (mCursor.getCount() > 0) {

            mCursor.moveToFirst();
			if (SelectSign == '#') {
                str = mCursor.getString(0);
            }
			else {
                str = mCursor.getString(1);
            }

			if (str == null) {
                str = "";
            }
		}

		// Puts the looked-up text back in place of the percent-free part, so "%x%" becomes
		// "%value%" and LIKE wildcards survive.
		return SelPar.replace(SelParBuff, str);

	}

	public String whereResult;

}
