/*
 * Sends a PIN recovery email. sendMail builds a MIME message with one HTML part that carries the
 * PIN, addressed to the single recipient given at construction, and sends it through a Session
 * from getSession. The Session logs in with the fixed credentials held by the inner Authenticator
 * and requires STARTTLS. Transport.send does network I/O, so sendMail is called from
 * SendMailAsync's background work.
 */
package app.lock.privatephoto.utils;

import android.app.Activity;

import app.lock.privatephoto.R;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Mail {
	private String address;
	private String pin;
	private Activity activity;

	public Mail(Activity activity, String address, String pin) {
		this.address = address;
		this.pin = pin;
		this.activity = activity;
	}

	/**
	 * Returns true only when Transport.send completes. Any exception from address parsing, message
	 * building or sending yields false and prints its message.
	 */
	public boolean sendMail() {
		boolean status = true;
		try {
			String[] sendTo = { address };
			Message message = new MimeMessage(getSession());

			InternetAddress addressFrom = new InternetAddress(
					"support@mailer.example");
			message.setFrom(addressFrom);

			// This local array shadows the address field, which was already copied into sendTo.
			InternetAddress[] address = new InternetAddress[sendTo.length];
			for (int j = 0; j < sendTo.length; j++) {
				address[j] = new InternetAddress(sendTo[j]);
			}
			message.setRecipients(Message.RecipientType.TO, address);
			message.setSubject(activity.getString(R.string.app_name)
					+ " Pin Recovery : ");

			MimeBodyPart messagePart = new MimeBodyPart();
			messagePart.setContent(getSendContent(pin), "text/html");

			Multipart multipart = new MimeMultipart();

			multipart.addBodyPart(messagePart);

			message.setContent(multipart);

			Transport.send(message);
			System.out.println("Mail Sending Done");
		} catch (Exception ex) {
			status = false;
			System.out.println("Mail Exception: " + ex.getMessage());
		}
		return status;
	}

	private Session getSession() {

		Authenticator authenticator = new Authenticator();

		Properties properties = new Properties();
		// The submitter is the same user name that the authenticator later supplies for login.
		properties.setProperty("mail.smtp.submitter",
				authenticator.getPasswordAuthentication().getUserName());
		properties.setProperty("mail.smtp.auth", "true");
		properties.setProperty("mail.smtp.starttls.enable", "true");
		// With starttls.required set, the session fails instead of sending in plain text when the
		// server does not offer STARTTLS.
		properties.setProperty("mail.smtp.starttls.required", "true");
		// Makes JavaMail check the host name against the server's certificate.
		properties.setProperty("mail.smtp.ssl.checkserveridentity", "true");
		properties.setProperty("mail.smtp.host", "mail.mailer.example");
		properties.setProperty("mail.smtp.port", "25");

		return Session.getInstance(properties, authenticator);
	}

	private String getSendContent(String pin) {
		return "<html>"
				+ "<body>"
				+ "<p>Dear user,</p>"
				+ "<p>Thank you for using our Application.</p>"
				+ "<p>This message serves as confirmation that you are now able to reset your password.</p>"
				+ "<p><b>Your PIN is: </b><i>" + pin + "</i></p>"
				+ "</body></html>";
	}

	/**
	 * Returns the same PasswordAuthentication every time the Session asks for credentials.
	 */
	private class Authenticator extends javax.mail.Authenticator {
		private PasswordAuthentication authentication;

		public Authenticator() {
			String username = "support@mailer.example";
			String password = "YOUR_SMTP_PASSWORD";
			authentication = new PasswordAuthentication(username,
					password);
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			return authentication;
		}
	}

}
