/*
 * Stand-in for the maker's mail class (com.galvador.gasdroid.Mail.GMailSender), which is not
 * part of this project. Written from BackUpDBTask's calls: it sends one mail with attachments
 * over SMTP with JavaMail. Gmail's SMTP server is the default; the system properties
 * mail.smtp.host, mail.smtp.port and mail.smtp.ssl.enable point it at another server
 * (a GreenMail on this machine, see README).
 */
package com.galvador.gasdroid.Mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class GMailSender extends Authenticator {

	private final String mUser;
	private final String mPassword;

	public GMailSender(String user, String password) {
		mUser = user;
		mPassword = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(mUser, mPassword);
	}

	/**
	 * recipients: adresy rozdzielone przecinkami; attachments: sciezki plikow.
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients,
			String[] attachments) throws Exception {
		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));
		props.put("mail.smtp.ssl.enable", System.getProperty("mail.smtp.ssl.enable", "true"));
		props.put("mail.smtp.auth", "true");

		MimeMessage message = new MimeMessage(Session.getInstance(props, this));
		message.setFrom(new InternetAddress(sender));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject, "UTF-8");

		Multipart multipart = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body == null ? "" : body, "UTF-8");
		multipart.addBodyPart(text);
		if (attachments != null) {
			for (String path : attachments) {
				MimeBodyPart file = new MimeBodyPart();
				file.attachFile(path);
				multipart.addBodyPart(file);
			}
		}
		message.setContent(multipart);
		Transport.send(message);
	}
}
