/*
 * Robolectric tests for the backup mail and the exit dialog, driven through AppHost. A local
 * GreenMail SMTP server receives the backup, and the test checks that the attachment is the
 * gzipped SQLite database. The mail settings are passed as system properties, which stopMail
 * clears after each test.
 */
package com.galvador.mhdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galvador.mhdroid.dbSQLite.BackUpDBTask;
import com.galvador.mhdroid.geo.GPSService;
import com.galvador.mhdroid.main.MainActivity;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class BackupExitTest {

	private GreenMail mail;

	@After
	public void stopMail() {
		if (mail != null)
			mail.stop();
		// The properties are cleared so later tests in the same JVM do not send mail to a stopped
		// server.
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.smtp.ssl.enable");
	}

	/** GreenMail without authentication, and the mail sender pointed at it. */
	private void startMail() {
		// A dynamic port avoids clashes, which is why the port is published through
		// mail.smtp.port.
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
		System.setProperty("mail.smtp.ssl.enable", "false");
	}

	@Test
	public void backupMailsTheGzippedDatabase() throws Exception {
		startMail();
		AppHost host = new AppHost();
		host.setting("DEVICEID_KEY", "tablet7");
		host.start();
		// the survey list opens the database
		host.click("Nowa ankieta");
		host.back();
		host.click("Kopia zapasowa");

		assertTrue(mail.waitForIncomingEmail(10000, 1));
		MimeMessage[] received = mail.getReceivedMessages();
		// The subject comes from the MHDroid_%s pattern that MainActivity.backup passes.
		assertEquals("MHDroid_Backup", received[0].getSubject());
		Multipart parts = (Multipart) received[0].getContent();
		// The body must contain the device ID set above, which backup puts in its text.
		assertTrue(String.valueOf(parts.getBodyPart(0).getContent()).contains("tablet7"));
		Part attachment = parts.getBodyPart(1);
		// The name must be MHDroid_ankiety, then 8 digits, an underscore, 6 digits and .gz.
		assertTrue(attachment.getFileName(), attachment.getFileName().matches("MHDroid_ankiety\\d{8}_\\d{6}\\.gz"));
		try (InputStream in = new GZIPInputStream(attachment.getInputStream())) {
			byte[] head = in.readNBytes(16);
			// The first 16 decompressed bytes must be the SQLite file header, which shows that the
			// attachment is the database file itself.
			assertEquals("SQLite format 3\0", new String(head, "US-ASCII"));
		}
	}

	@Test
	public void backupFailsWithoutTheDatabaseOrTheMailServer() throws Exception {
		startMail();
		AppHost host = new AppHost();
		host.start();
		// nothing has opened the database yet: there is no file to copy
		assertFalse(backup(host));
		// The failed backup sent nothing.
		assertEquals(0, mail.getReceivedMessages().length);

		host.click("Nowa ankieta");
		host.back();
		// With the database present but the server stopped, the mail step fails and the task again
		// returns false.
		mail.stop();
		assertFalse(backup(host));
	}

	private static boolean backup(AppHost host) throws Exception {
		BackUpDBTask task = new BackUpDBTask(host.top(), host.top());
		task.setmBody("Kopia");
		task.execute("MHDroid_%s");
		host.settle();
		// settle has waited for the background task, so get returns its result without blocking.
		return task.get();
	}

	@Test
	public void exitAsksThenClosesTheAppAndStopsTheGpsService() {
		AppHost host = new AppHost();
		host.start();
		host.click("Zakończ");
		assertTrue(host.screen().contains("Czy zakończyć pracę programu?"));
		// Nie and Tak are the dialog's no and yes button texts. After Nie, the main activity stays
		// open.
		host.click("Nie");
		assertTrue(host.top() instanceof MainActivity);
		host.click("Zakończ");
		host.click("Tak");
		// An empty activity stack means finish closed the last activity.
		assertNull(host.top());
		// Tak must also stop GPSService, as in the dialog's positive button.
		assertEquals(GPSService.class.getName(),
				shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
	}
}
