/*
 * Each test starts from the same state. The setup starts MhServerStub, sets a simulated location,
 * logs in, runs Aktualizuj and opens a new Ankieta mieszkańca survey, so the test begins on that
 * survey's root form. The tests press buttons, pick items and type through AppHost, and read the
 * form being shown from the top activity's intent extras EditForm and EditFormParent. Stored
 * answers are checked through the answers helper. It lists one field's DANE_PO rows for the
 * current survey in insertion order, so the copied template row comes first and added answer rows
 * follow.
 */
package com.galvador.mhdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.EditText;

import com.galvador.mhdroid.base.AutoCompleteTextViewEx;
import com.galvador.mhdroid.base.SpinnerEx;
import com.galvador.mhdroid.contentProviders.MHProvider;
import com.galvador.mhdroid.form.FormActivity;
import com.galvador.mhdroid.stubs.MhServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** New survey, the form screens and editing, from the app's start with the server stand-in's survey. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	/**
	 * GUID of the survey definition in the stub's data, checked against the intent and the DANE_NG
	 * row.
	 */
	private static final String DEF = "{A1000000-0000-4000-8000-000000000001}";

	@Rule
	public TemporaryFolder sent = new TemporaryFolder();
	private MhServerStub server;
	private AppHost host;

	@Before
	public void newSurvey() throws Exception {
		server = new MhServerStub(0, sent.getRoot(), new File("stubs/data"));
		host = new AppHost();
		host.setting("DEFAULT_SERVER_IP", "127.0.0.1:" + server.getPort());
		// Set before the app starts, so the GPS service has a location to report once asked.
		host.setLocation(50.0614, 19.9366);
		host.start();
		for (String step : new String[]{"click:Zaloguj", "type:ankieter", "type:tajne123", "click:OK",
				"click:Aktualizuj", "click:Nowa ankieta", "click:Ankieta mieszkańca"})
			host.step(step);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String surveyGuid() {
		// Read from the top activity's intent, so it works only while a form screen is on top.
		return host.top().getIntent().getStringExtra("EditGuidNg");
	}

	/** ValueKey|ValueDescr|latitude|isunique of the survey's answer rows for one field. */
	private List<String> answers(int defRow) {
		Cursor c = host.app.getContentResolver().query(MHProvider.CONTENT_URI_DANE_PO, null,
				"GUIDng = ? AND AnkietaDefPoGUID = ?",
				new String[]{surveyGuid(), String.format("{B1000000-0000-4000-8000-%012d}", defRow)}, "_id");
		List<String> out = new ArrayList<>();
		// A null column value is joined as the text null, as in the expected strings below.
		while (c.moveToNext())
			out.add(c.getString(c.getColumnIndex("ValueKey")) + "|" + c.getString(c.getColumnIndex("ValueDescr")) + "|"
					+ c.getString(c.getColumnIndex("latitude")) + "|" + c.getInt(c.getColumnIndex("isunique")));
		c.close();
		return out;
	}

	@Test
	public void newSurveyCopiesTheDefinitionAndOpensItsRootForm() {
		assertTrue(host.top() instanceof FormActivity);
		Intent i = host.top().getIntent();
		assertEquals("root", i.getStringExtra("EditForm"));
		assertEquals(DEF, i.getStringExtra("EditAnkietaGuidNg"));
		assertEquals(38, surveyGuid().length());
		Cursor ng = host.app.getContentResolver().query(MHProvider.CONTENT_URI_DANE_NG, null, "GUID = ?",
				new String[]{surveyGuid()}, null);
		assertTrue(ng.moveToFirst());
		assertEquals(DEF, ng.getString(ng.getColumnIndex("AnkietaDefGUID")));
		assertEquals("ankieter", ng.getString(ng.getColumnIndex("login")));
		assertEquals(0, ng.getInt(ng.getColumnIndex("status")));
		ng.close();
		Cursor po = host.app.getContentResolver().query(MHProvider.CONTENT_URI_DANE_PO, null,
				"GUIDng = ? AND isunique = 2", new String[]{surveyGuid()}, null);
		// Every one of the 26 definition fields has a copied row marked isunique 2.
		assertEquals(26, po.getCount());
		po.close();
		assertTrue(host.screen().contains("[Dane osobowe]\n[Wybór regionu]\n[Lokalizacja]\n[Strona informacyjna]"));
	}

	@Test
	public void postStoresTheAnswersWithThePointAndRefusesAnEmptyRequiredField() {
		host.click("Dane osobowe");
		host.click("Zapisz");
		assertTrue(host.screen().contains("Nie są uzupełnione wartośći!"));
		assertTrue(host.screen().contains("Imię"));
		// The refused save leaves field 7's template row untouched, with empty values and a blank
		// latitude.
		assertEquals("[null|null| |2]", answers(7).toString());

		host.type("Jan");
		host.type("42");
		host.click("Zapisz");
		assertTrue(host.screen().contains("Wybór regionu"));
		// a unique field updates its own row, another field adds a row
		assertEquals("[|Jan|50.0614|2]", answers(7).toString());
		// Field 8's template stays empty, and the typed 42 goes into a new row with isunique 0 and
		// the fix's latitude.
		assertEquals("[null|null| |2, |42|50.0614|0]", answers(8).toString());
	}

	@Test
	public void aFieldAfterTheButtonsIsRestoredAndSaved() {
		host.click("Dane osobowe");
		for (String text : new String[]{"Jan", "42", "10:30", "600100200", "Dzwonić po 16"})
			host.type(text);
		host.recreate();
		assertTrue(host.screen().contains("Uwagi\n[pole: Dzwonić po 16]"));
		host.click("Zapisz");
		// Index 1 is the row added after the template, so this field's answer is stored as a new
		// row.
		assertTrue(answers(24).get(1).startsWith("|Dzwonić po 16|"));
	}

	@Test
	public void postThatNeedsGpsWaitsForAFix() {
		host.click("Lokalizacja");
		// the GPS service has no fix yet: the post waits for one and is not saved
		host.click("Zapisz położenie");
		assertTrue(host.screen().contains("Brak lokalizacji GPS"));
		// Only the template row exists, so nothing was saved.
		assertEquals(1, answers(20).size());
		// The second press gets the fix: the GPS service answers null on its first call and the
		// location afterwards, as StartTest shows.
		host.click("Zapisz położenie");
		assertTrue(host.screen().contains("zapisano położenie"));
		assertEquals("Click this button|Zapisz położenie|50.0614|0", answers(20).get(1));
		// A saved position returns the survey to its root form.
		assertEquals("root", host.top().getIntent().getStringExtra("EditForm"));
	}

	@Test
	public void buttonsMoveByNextFormAndBack() {
		host.click("Dane osobowe");
		host.click("Anuluj");
		assertEquals("root", host.top().getIntent().getStringExtra("EditForm"));
		host.click("Wybór regionu");
		host.click("Zapisz");
		// Saving the wybor form opens miasto and records wybor as its parent, which is where
		// Anuluj returns.
		assertEquals("miasto", host.top().getIntent().getStringExtra("EditForm"));
		assertEquals("wybor", host.top().getIntent().getStringExtra("EditFormParent"));
		host.click("Anuluj");
		assertEquals("wybor", host.top().getIntent().getStringExtra("EditForm"));
	}

	@Test
	public void listAndComboAreFilteredByAnEarlierAnswer() {
		host.click("Wybór regionu");
		host.pick("Mazowieckie");
		host.click("Zapisz");
		// The region picked on the previous form is shown as the next form's header.
		assertTrue(host.screen().contains("Miasto i powiat\nMazowieckie\n"));
		SpinnerEx miasto = host.find(SpinnerEx.class);
		// Both the list and the combo hold 2 items, those left after filtering by the Mazowieckie
		// answer.
		assertEquals(2, miasto.getAdapter().getCount());
		AutoCompleteTextViewEx powiat = host.find(AutoCompleteTextViewEx.class);
		assertEquals(2, powiat.dropDownItems.size());
		assertEquals("", powiat.getDbKey("Powiat krakowski"));
		// typing filters by the combo's own filter, also with a comma typed
		CursorAdapter typed = (CursorAdapter) powiat.getAdapter();
		assertEquals(2, typed.runQueryOnBackgroundThread("Powiat").getCount());
		assertEquals(0, typed.runQueryOnBackgroundThread("Powiat, radomski").getCount());

		host.pick("Radom");
		host.type("Powiat radomski");
		host.click("Zapisz");
		// index 0 is the template row itself, updated with the key and text of the picked item.
		assertEquals("RA|Radom|50.0614|2", answers(16).get(0));
		assertEquals("PRA|Powiat radomski|50.0614|2", answers(17).get(0));
	}

	@Test
	public void valuesSurviveRecreationAndTheBackKeyAsksFirst() {
		host.click("Wybór regionu");
		host.pick("Małopolskie");
		host.click("Zapisz");
		host.pick("Tarnów");
		host.type("Powiat");
		host.recreate();
		// The picked list item and the typed text both survive recreating the activity.
		assertTrue(host.screen().contains("[lista: Tarnów]\nPowiat\n[pole: Powiat]"));

		host.back();
		assertTrue(host.screen().contains("Czy na pewno chcesz opuścić ankietę?"));
		host.click("Nie");
		// Answering Nie keeps the current form open.
		assertEquals("miasto", host.top().getIntent().getStringExtra("EditForm"));
		host.back();
		host.click("Tak");
		assertEquals("root", host.top().getIntent().getStringExtra("EditForm"));
		host.back();
		host.click("Tak");
		// Leaving the root form closes the survey screens altogether.
		assertFalse(host.top() instanceof FormActivity);
	}

	@Test
	public void editReopensTheSurveyShowingItsAnswers() {
		String guid = surveyGuid();
		host.click("Dane osobowe");
		host.type("Anna");
		host.click("Zapisz");
		for (String step : new String[]{"back", "click:Tak", "back", "click:Tak", "back", "click:Edytuj ankietę"})
			host.step(step);
		// The survey is listed under today's heading by its name and a time stamp.
		assertTrue(host.screen().contains("Dzisiejsze:\n[Ankieta mieszkańca 20"));
		host.click("Ankieta mieszkańca");
		// Picking it reopens the same survey rather than creating a new one.
		assertEquals(guid, surveyGuid());
		host.click("Dane osobowe");
		assertEquals("Anna", host.find(EditText.class).getText().toString());
	}
}
