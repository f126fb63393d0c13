/*
 * Runs an SMTP server inside the test process and checks that the recovery screen mails the stored
 * PIN to the stored recovery address. The server requires TLS and a login, and accepts one user
 * name with the current value of the password field. Each delivered message is added to received
 * as the recipient, a newline, then the raw message. The three tests cover a delivery, an offline
 * device and a refused login.
 */
package app.lock.privatephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;

/** The forgotten PIN is mailed to a real SMTP server on this machine, under the mail host's name. */
public class MailTest extends AppTest {
    private final List<String> received = new ArrayList<>();
    /**
     * The authentication handler reads this at login time, not when the server is built, so a test
     * can change it before sending.
     */
    private String password = "YOUR_SMTP_PASSWORD";
    private SMTPServer server;

    @Before
    public void startMailServer() throws Exception {
        char[] secret = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The PKCS12 store named by the javax.net.ssl.trustStore system property also supplies the
        // server's own TLS key.
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, secret);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, secret);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // The server listens on port 25 on the loopback interface; hostName is the name it
        // announces.
        server = SMTPServer.port(25).bindAddress(InetAddress.getByName("127.0.0.1")).hostName("mail.mailer.example")
                .enableTLS().requireTLS().startTlsSocketFactory(tls).requireAuth()
                .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, pass, context) -> {
                    // Any other user or password throws, and the server reports that as a failed
                    // login.
                    if (!user.equals("support@mailer.example") || !pass.equals(password)) {
                        throw new LoginFailedException();
                    }
                }))
                .messageHandler((context, from, to, data) -> received.add(to + "\n" + new String(data, StandardCharsets.UTF_8)))
                .build();
        server.start();
        // prefs is already set here because the base class's @Before runs before this one.
        prefs.saveString("default", "86420");
        prefs.saveString("recovery_address", "owner@example.com");
    }

    @After
    public void stopMailServer() {
        server.stop();
    }

    private SentRecoveryPin send() {
        SentRecoveryPin screen = start(SentRecoveryPin.class, new Intent());
        click(screen, R.id.btnsendcode);
        return screen;
    }

    @Test
    public void sendsThePinToTheRecoveryAddress() {
        SentRecoveryPin screen = send();
        assertEquals(1, received.size());
        // Stored messages begin with the recipient, so this checks where the mail went.
        assertTrue(received.get(0).startsWith("owner@example.com\n"));
        assertTrue(received.get(0).contains("text/html"));
        assertTrue(received.get(0).contains("<b>Your PIN is: </b><i>86420</i>"));
        assertEquals("Your Pin Send Successfully On Your Registered E-Mail", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineSendsNothing() {
        // With no active network, the screen is expected to show the offline toast and send
        // nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send();
        assertEquals("Please Check Internate Setting", toast());
        assertTrue(received.isEmpty());
    }

    @Test
    public void refusedLoginShowsTheFailure() {
        // The handler reads this field, so the app's login now fails.
        password = "another";
        SentRecoveryPin screen = send();
        assertTrue(received.isEmpty());
        assertTrue(toast().startsWith("Sorry Your Pin Not  Send"));
        // After a failed send the screen stays open, unlike after a successful one.
        assertFalse(screen.isFinishing());
    }
}
