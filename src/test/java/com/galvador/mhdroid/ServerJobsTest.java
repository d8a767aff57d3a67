/*
 * Runs the main menu's server jobs (login, update, full update and send) through AppHost, which
 * presses buttons and types by visible text. Before each test, an MhServerStub is started on a
 * free port and writes what it receives into a temporary folder. DEFAULT_SERVER_IP is pointed at
 * the stub before the app starts, and the stub is stopped after each test. Outcomes are read from
 * CustomApplication's login state, row counts in the provider's tables, the text on screen, and
 * the JSON files the stub writes. For error paths, faultyServer puts a second HttpServer in front
 * of the stub that truncates one chosen GET answer and answers posts with 500 and no body.
 */
package com.galvador.mhdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.galvador.mhdroid.contentProviders.MHProvider;
import com.galvador.mhdroid.main.CustomApplication;
import com.galvador.mhdroid.main.SettingsActivity;
import com.galvador.mhdroid.stubs.MhServerStub;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** MainActivity's server jobs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Receives the files the stub stores for sent surveys; the send test reads them back from
	 * here.
	 */
	@Rule
	public TemporaryFolder sent = new TemporaryFolder();
	private MhServerStub server;
	private AppHost host;
	private CustomApplication app;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back through getPort; the stub's data
		// comes from stubs/data relative to the working directory.
		server = new MhServerStub(0, sent.getRoot(), new File("stubs/data"));
		host = new AppHost();
		app = (CustomApplication) host.app;
		// Set before any test calls host.start(), so the app reads this address from its first
		// screen on.
		host.setting("DEFAULT_SERVER_IP", "127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void login(String password) {
		host.click("Zaloguj");
		host.type("ankieter");
		// With an empty password the second field is not typed at all, leaving whatever the dialog
		// already holds.
		if (!password.isEmpty())
			host.type(password);
		host.click("OK");
	}

	/**
	 * Opens and closes its own cursor, so callers get only the row count.
	 */
	static int count(AppHost host, Uri uri) {
		Cursor c = host.app.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void loginAcceptedMakesTheAppOnline() {
		host.start();
		login("tajne123");
		assertTrue(app.getOnline());
		assertEquals("ankieter", app.getLogin());
		assertEquals("tajne123", app.getPswd());
		// 38 characters is a braced GUID.
		assertEquals(38, app.getSession_GUID().length());
		assertTrue(host.screen().contains("(online)"));
	}

	@Test
	public void loginRefusedShowsTheErrorDialog() {
		host.start();
		login("");
		// An empty password makes the stub answer with a request error, which the app shows in a
		// dialog.
		assertTrue(host.screen().contains("Invalid value for web request"));
		host.click("OK");

		// the dialog keeps what was typed: the password is added now
		host.click("Zaloguj");
		host.type("zle");
		host.click("OK");
		assertFalse(app.getOnline());
		String screen = host.screen();
		// A wrong password gives status 403, shown under the Uwaga title.
		assertTrue(screen, screen.contains("Uwaga") && screen.contains("403"));
		host.click("OK");

		// With the stub stopped nothing listens on the port, so the same login fails while
		// connecting and the app stays offline.
		server.stop();
		host.click("Zaloguj");
		host.click("OK");
		assertFalse(app.getOnline());
		assertTrue(host.screen().contains("Connection refused"));
	}

	@Test
	public void updateStoresTheRowsAndTheNextOneAsksOnlyForNewerDictionaries() {
		host.start();
		login("tajne123");
		host.click("Aktualizuj");
		assertEquals(1, count(host, MHProvider.CONTENT_URI_DANE_DEF_NG));
		assertEquals(26, count(host, MHProvider.CONTENT_URI_DANE_DEF_PO));
		assertEquals(10, count(host, MHProvider.CONTENT_URI_SLOWNIKI));
		// 1 definition plus 26 field rows plus 10 dictionary rows gives the 37 positions reported.
		assertTrue(host.screen().contains("Pobrano pozycji: 37"));

		host.click("Aktualizuj");
		// LOCALTIME is the newest local dictionary time, so no dictionary comes twice
		assertEquals(10, count(host, MHProvider.CONTENT_URI_SLOWNIKI));
		// The definition rows do not grow on a second update either.
		assertEquals(26, count(host, MHProvider.CONTENT_URI_DANE_DEF_PO));
	}

	@Test
	public void fullUpdateEmptiesTheTablesFirst() {
		host.start();
		login("tajne123");
		host.click("Aktualizuj");
		ContentValues old = new ContentValues();
		// This definition exists only locally, so only a job that empties the table first can
		// remove it.
		old.put("GUID", "{00000000-0000-4000-8000-000000000000}");
		old.put("nazwa", "Usunięta na serwerze");
		host.app.getContentResolver().insert(MHProvider.CONTENT_URI_DANE_DEF_NG, old);
		assertEquals(2, count(host, MHProvider.CONTENT_URI_DANE_DEF_NG));

		host.click("Aktualizuj wszystko");
		// The full update starts only after the confirmation dialog's Tak.
		host.click("Tak");
		// The local-only row is gone, and the counts equal those of a normal update.
		assertEquals(1, count(host, MHProvider.CONTENT_URI_DANE_DEF_NG));
		assertEquals(26, count(host, MHProvider.CONTENT_URI_DANE_DEF_PO));
		assertEquals(10, count(host, MHProvider.CONTENT_URI_SLOWNIKI));
	}

	@Test
	public void sendPostsTheSurveyToTheDebugServerAndMarksItSent() throws Exception {
		// With device id debug, the stub stores the sent files under mhdroid_debug, the folder
		// read below.
		host.setting("DEVICEID_KEY", "debug");
		host.start();
		login("tajne123");
		host.click("Aktualizuj");
		host.click("Nowa ankieta");
		host.click("Ankieta mieszkańca");
		host.click("Dane osobowe");
		host.type("Jan");
		host.click("Zapisz");
		// Leaves the survey screens with the back key, confirming each leave prompt, to return to
		// the menu with the Wyślij ankiety button.
		for (String step : new String[]{"back", "click:Tak", "back", "click:Tak", "back"})
			host.step(step);
		host.click("Wyślij ankiety");
		assertTrue(host.screen().contains("Wysłano ankiet: 1"));

		// After the send, the survey's DANE_NG row has status 1, and its GUID names the header
		// file the stub wrote.
		Cursor c = host.app.getContentResolver().query(MHProvider.CONTENT_URI_DANE_NG, new String[]{"GUID", "status"},
				"status = ?", new String[]{"1"}, null);
		assertTrue(c.moveToFirst());
		String guid = c.getString(0);
		c.close();
		JsonObject header = JsonParser.parseString(Files.readString(
				new File(sent.getRoot(), "mhdroid_debug/dane_ng/" + guid + ".json").toPath())).getAsJsonObject();
		assertEquals("Ankieta mieszkańca", header.get("nazwa").getAsString());
		assertEquals("debug", header.get("idDevice").getAsString());
		assertEquals("ankieter", header.get("login").getAsString());
		StringBuilder answers = new StringBuilder();
		// Answer rows are written as separate files in dane_po; all are joined so that one search
		// finds the typed value.
		for (File f : new File(sent.getRoot(), "mhdroid_debug/dane_po").listFiles())
			answers.append(Files.readString(f.toPath()));
		assertTrue(answers.toString(), answers.toString().contains("\"ValueDescr\":\"Jan\""));

		host.click("Wyślij ankiety");
		// The survey is already marked sent, so a second send finds none.
		assertTrue(host.screen().contains("Wysłano ankiet: 0"));
	}

	/**
	 * Mode whose GET answer faultyServer truncates; a test sets it before pressing Aktualizuj.
	 */
	private String cutMode = "BRAK";

	/** A server in front of the stand-in: it cuts cutMode's answer after its first row and answers posts with 500 and no body. */
	private HttpServer faultyServer() throws Exception {
		// Port 0 on the loopback address, read back below through getAddress.
		HttpServer faulty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		faulty.createContext("/", ex -> {
			byte[] body = new byte[0];
			if ("GET".equals(ex.getRequestMethod())) {
				// A GET is forwarded with the same path and query to the stub, and its whole
				// answer is read as UTF-8.
				String answer = new String(new URL("http://127.0.0.1:" + server.getPort() + ex.getRequestURI())
						.openStream().readAllBytes(), StandardCharsets.UTF_8);
				if (ex.getRequestURI().getQuery().contains("mode=" + cutMode))
					answer = answer.substring(0, answer.indexOf("},{") + 2);
				body = answer.getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			// A non-empty body goes out with 200 and its length. Otherwise the status is 500, and
			// length -1 tells HttpServer to send no body.
			ex.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length > 0 ? body.length : -1);
			ex.getResponseBody().write(body);
			ex.close();
		});
		faulty.start();
		// Replaces the setup's address, so the app now talks to this server instead of the stub
		// directly.
		host.setting("DEFAULT_SERVER_IP", "127.0.0.1:" + faulty.getAddress().getPort());
		return faulty;
	}

	@Test
	public void updateWithACutAnswerStoresNothingAndShowsTheError() throws Exception {
		HttpServer faulty = faultyServer();
		host.start();
		login("tajne123");
		// Truncating either answer must leave both the field table and the dictionary table empty,
		// so the update stores all of its rows or none.
		for (String mode : new String[]{"DANE_DEF_PO", "SLOWNIKI"}) {
			cutMode = mode;
			host.click("Aktualizuj");
			String screen = host.screen();
			assertTrue(screen, screen.contains("End of input"));
			host.click("OK");
			assertEquals(0, count(host, MHProvider.CONTENT_URI_DANE_DEF_PO));
			assertEquals(0, count(host, MHProvider.CONTENT_URI_SLOWNIKI));
		}
		faulty.stop(0);
	}

	@Test
	public void sendRefusedWithoutABodyShowsTheStatusAndKeepsTheSurvey() throws Exception {
		HttpServer faulty = faultyServer();
		host.start();
		login("tajne123");
		// Creates a survey, leaves it by confirming with Tak, and then sends it to the server that
		// answers posts with 500.
		for (String step : new String[]{"click:Aktualizuj", "click:Nowa ankieta", "click:Ankieta mieszkańca",
				"back", "click:Tak", "back", "click:Wyślij ankiety"})
			host.step(step);
		String screen = host.screen();
		assertTrue(screen, screen.contains("HTTP Error: 500"));
		// The refused send leaves the survey unsent, with status 0.
		Cursor c = host.app.getContentResolver().query(MHProvider.CONTENT_URI_DANE_NG, null, "status = ?", new String[]{"0"}, null);
		assertEquals(1, c.getCount());
		c.close();
		faulty.stop(0);
	}

	@Test
	public void settingsScreenHoldsTheKeysTheAppReads() {
		host.start();
		host.click("Ustawienia");
		PreferenceActivity settings = (PreferenceActivity) host.top();
		assertTrue(settings instanceof SettingsActivity);
		assertNotNull(settings.findPreference("DEVICEID_KEY"));
		assertNotNull(settings.findPreference("isSplashEnabled"));
		// The address set in the setup appears in the settings screen's own field.
		assertEquals("127.0.0.1:" + server.getPort(), ((EditTextPreference) settings.findPreference("DEFAULT_SERVER_IP")).getText());
	}
}
