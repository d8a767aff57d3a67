/*
 * Drives MHProvider through the application's ContentResolver under Robolectric. Before every
 * test, the setup stores one DANE_DEF_NG definition row with GUID {D} and two DANE_DEF_PO field
 * rows for it. The helpers build on that definition. One creates a survey by inserting into
 * DANE_NG with NEW_GUID as the survey's own GUID and GUID naming the definition. Another finds the
 * survey's copied row for one field, and a third stores an answer keyed by that copied row's GUID.
 * The tests then check the copying, the date and status lists, the grouped and HTML views, the
 * newest dictionary time, how insert errors surface, and access to a dictionary row by its URI.
 */
package com.galvador.mhdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.galvador.mhdroid.contentProviders.MHProvider;
import com.galvador.mhdroid.utils.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content provider's rules that the survey jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MHProviderTest {

	/**
	 * Every insert, query, update and delete in this class goes through this resolver of
	 * Robolectric's application.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void definition() {
		ContentValues ng = new ContentValues();
		ng.put("GUID", "{D}");
		ng.put("nazwa", "Test");
		// The header row goes in first; both field rows below point back to it through GUIDng {D}.
		resolver.insert(MHProvider.CONTENT_URI_DANE_DEF_NG, ng);
		// Each entry holds GUID, label and paramExtra; only {P1} carries required_value=1.
		String[][] fields = {{"{P1}", "Imię", "required_value=1"}, {"{P2}", "Wiek", ""}};
		ContentValues[] po = new ContentValues[2];
		for (int i = 0; i < 2; i++) {
			po[i] = new ContentValues();
			po[i].put("GUID", fields[i][0]);
			po[i].put("GUIDng", "{D}");
			po[i].put("Form", "root");
			po[i].put("lp", i + 1);
			po[i].put("label", fields[i][1]);
			po[i].put("paramExtra", fields[i][2]);
			po[i].put("ds_filter", "");
		}
		// bulkInsert returns the number of rows stored, so 2 here confirms the setup succeeded
		// before any test body runs.
		assertEquals(2, resolver.bulkInsert(MHProvider.CONTENT_URI_DANE_DEF_PO, po));
	}

	/**
	 * NEW_GUID becomes the survey's GUID, while GUID selects the definition whose fields are
	 * copied. droidtime decides whether the survey counts as today's or older, and alocaltime is
	 * given the same value.
	 */
	private void newSurvey(String guid, String droidtime) {
		ContentValues cv = new ContentValues();
		cv.put("NEW_GUID", guid);
		cv.put("GUID", "{D}");
		cv.put("login", "ankieter");
		cv.put("idDevice", "tablet");
		cv.put("nazwa", "Test");
		cv.put("droidtime", droidtime);
		cv.put("alocaltime", droidtime);
		resolver.insert(MHProvider.CONTENT_URI_DANE_NG, cv);
	}

	private Cursor query(Uri uri, String selection, String... args) {
		// An empty argument list is passed as null rather than as an empty array. The cursor is
		// moved to its first row so callers can read columns at once, which fails on an empty
		// result, so callers only read columns where a row must exist.
		Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
		c.moveToFirst();
		return c;
	}

	private String template(String survey, String defGuid) {
		// Reads the first row matching the field. That is the copied template only while no answer
		// for that field exists, which is how every caller here uses it.
		Cursor c = query(MHProvider.CONTENT_URI_DANE_PO, "GUIDng = ? AND AnkietaDefPoGUID = ?", survey, defGuid);
		return c.getString(c.getColumnIndex("GUID"));
	}

	private void answer(String survey, String defGuid, String value) {
		ContentValues cv = new ContentValues();
		// The answer is addressed by the template row's GUID. As the second test shows, the
		// provider stores it as a new row instead of changing the template.
		cv.put("GUID", template(survey, defGuid));
		cv.put("ValueKey", value);
		cv.put("ValueDescr", value);
		resolver.insert(MHProvider.CONTENT_URI_DANE_PO, cv);
	}

	@Test
	public void aNewSurveyCopiesEveryFieldOfItsDefinition() {
		newSurvey("{S1}", DateTimeUtils.GetDateTimeNow24());
		Cursor ng = query(MHProvider.CONTENT_URI_DANE_NG, "GUID = ?", "{S1}");
		assertEquals("{D}", ng.getString(ng.getColumnIndex("AnkietaDefGUID")));
		assertEquals("tablet", ng.getString(ng.getColumnIndex("idDevice")));
		Cursor po = query(MHProvider.CONTENT_URI_DANE_PO, "GUIDng = ?", "{S1}");
		assertEquals(2, po.getCount());
		assertEquals("{P1}", po.getString(po.getColumnIndex("AnkietaDefPoGUID")));
		assertEquals("required_value=1", po.getString(po.getColumnIndex("paramExtra")));
		// Rows copied from the definition carry isunique 2, while answer rows get 0, as checked
		// further down.
		assertEquals(2, po.getInt(po.getColumnIndex("isunique")));
		// 38 characters is a 36-character hyphenated GUID plus its two braces, matching the form
		// of the survey GUIDs used in SurveyTest.
		assertEquals(38, po.getString(po.getColumnIndex("GUID")).length());
	}

	@Test
	public void anAnswerCopiesItsTemplateRowUnderANewGuid() {
		newSurvey("{S1}", DateTimeUtils.GetDateTimeNow24());
		String template = template("{S1}", "{P2}");
		answer("{S1}", "{P2}", "42");
		Cursor c = query(MHProvider.CONTENT_URI_DANE_PO, "GUIDng = ? AND ValueDescr = ?", "{S1}", "42");
		assertEquals(1, c.getCount());
		// The answer row has a GUID of its own but keeps the template's field, form and definition
		// link.
		assertNotEquals(template, c.getString(c.getColumnIndex("GUID")));
		assertEquals("{P2}", c.getString(c.getColumnIndex("AnkietaDefPoGUID")));
		assertEquals("root", c.getString(c.getColumnIndex("Form")));
		assertEquals(0, c.getInt(c.getColumnIndex("isunique")));
		// Two copied template rows plus the one answer give 3.
		assertEquals(3, query(MHProvider.CONTENT_URI_DANE_PO, "GUIDng = ?", "{S1}").getCount());
	}

	@Test
	public void todaysAndOlderListsHoldTheUnsentSurveys() {
		newSurvey("{TODAY}", DateTimeUtils.GetDateTimeNow24());
		// A fixed droidtime in the past puts this survey outside today's list and into the older
		// one.
		newSurvey("{OLD}", "2020-05-04 10:00:00");
		newSurvey("{SENT}", DateTimeUtils.GetDateTimeNow24());
		ContentValues sent = new ContentValues();
		sent.put("status", 1);
		// status 1 marks the survey as sent, so it must appear in neither list.
		resolver.update(MHProvider.CONTENT_URI_DANE_NG, sent, "GUID = ?", new String[]{"{SENT}"});
		Cursor now = query(MHProvider.CONTENT_URI_DANE_NG_NOW, null);
		assertEquals(1, now.getCount());
		assertEquals("{TODAY}", now.getString(now.getColumnIndex("GUID")));
		Cursor old = query(MHProvider.CONTENT_URI_DANE_NG_OLD, null);
		assertEquals(1, old.getCount());
		assertEquals("{OLD}", old.getString(old.getColumnIndex("GUID")));
	}

	@Test
	public void groupedListShowDaneAndTheNewestDictionaryTime() {
		newSurvey("{S1}", DateTimeUtils.GetDateTimeNow24());
		newSurvey("{S2}", DateTimeUtils.GetDateTimeNow24());
		answer("{S1}", "{P1}", "Jan");
		answer("{S1}", "{P2}", "42");
		// without a selection: unsent surveys that have answers, with their count
		Cursor grouped = query(MHProvider.CONTENT_URI_DANE_NG, null);
		// {S2} has no answers and is left out; {S1}'s two answers give the suffix (2) checked
		// next.
		assertEquals(1, grouped.getCount());
		assertEquals("Test (2)", grouped.getString(grouped.getColumnIndex("nazwa")));
		// with a selection: the rows asked for
		Cursor one = query(MHProvider.CONTENT_URI_DANE_NG, "GUID = ?", "{S2}");
		assertEquals("Test", one.getString(one.getColumnIndex("nazwa")));

		Cursor show = query(MHProvider.CONTENT_URI_SHOW_DANE, "GUIDng = ", "{S1}");
		// SHOW_DANE returns the text in column 0 of its first row, with each answered field as a
		// label and value pair in HTML tags.
		String text = show.getString(0);
		assertTrue(text, text.contains("Nazwa: <B>Imię</B><BR>Wartosc: <B>Jan</B>"));
		assertTrue(text, text.contains("Nazwa: <B>Wiek</B><BR>Wartosc: <B>42</B>"));

		ContentValues[] slowniki = new ContentValues[2];
		for (int i = 0; i < 2; i++) {
			slowniki[i] = new ContentValues();
			slowniki[i].put("datasource", "WOJ");
			// i=0 gives month 01 and i=1 month 02, so the second row is the newest one the next
			// query must return.
			slowniki[i].put("alocaltime", "2026-0" + (i + 1) + "-01 10:00:00");
		}
		resolver.bulkInsert(MHProvider.CONTENT_URI_SLOWNIKI, slowniki);
		assertEquals("2026-02-01 10:00:00", query(MHProvider.CONTENT_URI_GET_MAX_TIME_SLOWNIKI, null).getString(0));
	}

	@Test
	public void insertErrorsReachTheCallerAndABulkInsertKeepsAllRowsOrNone() {
		ContentValues lost = new ContentValues();
		lost.put("GUID", "{NIEMA}");
		lost.put("ValueDescr", "Jan");
		try {
			// No DANE_PO row has this GUID, so there is no template to copy; the SQLException must
			// reach the caller instead of being swallowed.
			resolver.insert(MHProvider.CONTENT_URI_DANE_PO, lost);
			fail("an answer without its template row was stored");
		} catch (SQLException expected) {
		}

		ContentValues[] slowniki = new ContentValues[2];
		for (int i = 0; i < 2; i++) {
			slowniki[i] = new ContentValues();
			slowniki[i].put("datasource", "WOJ");
		}
		// The second row names a column the table lacks, so its insert fails.
		slowniki[1].put("brak_kolumny", "x");
		// The failure also undoes the first row: bulkInsert reports 0 and the table stays empty.
		assertEquals(0, resolver.bulkInsert(MHProvider.CONTENT_URI_SLOWNIKI, slowniki));
		assertEquals(0, query(MHProvider.CONTENT_URI_SLOWNIKI, null).getCount());
	}

	@Test
	public void aDictionaryRowIsReachedByItsId() {
		ContentValues row = new ContentValues();
		row.put("datasource", "WOJ");
		row.put("ValueDescr", "Mazowieckie");
		// The returned URI addresses the new row alone; the query, update and delete below each
		// act on exactly that one row.
		Uri uri = resolver.insert(MHProvider.CONTENT_URI_SLOWNIKI, row);
		Cursor one = resolver.query(uri, null, null, null, null);
		assertTrue(one.moveToFirst());
		assertEquals("Mazowieckie", one.getString(one.getColumnIndex("ValueDescr")));
		row.put("ValueDescr", "Małopolskie");
		assertEquals(1, resolver.update(uri, row, null, null));
		assertEquals(1, resolver.delete(uri, null, null));
		assertEquals(0, query(MHProvider.CONTENT_URI_SLOWNIKI, null).getCount());
	}
}
