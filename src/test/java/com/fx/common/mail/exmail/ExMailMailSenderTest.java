package com.fx.common.mail.exmail;

import com.fx.common.mail.MailConfig;
import com.fx.common.mail.MailMessage;
import com.fx.common.mail.MailResponse;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * ExMailMailSender keeps javax.mail's default Session, which holds the first call's host, port and
 * login for the whole JVM, so every test here uses the same ones.
 */
public class ExMailMailSenderTest {
    private static final String LOGIN = "noreply@example.test";
    private static int port;
    private GreenMail greenMail;

    @BeforeClass
    public static void pickPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
    }

    @Before
    public void startSmtp() {
        greenMail = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
        greenMail.setUser(LOGIN, "secret");
        greenMail.start();
    }

    @After
    public void stopSmtp() {
        greenMail.stop();
    }

    private MailResponse send() {
        ExMailConfig config = new ExMailConfig();
        config.setMailSenderType(MailConfig.MailSenderType.EX_MAIL);
        config.setCompany_host("localhost");
        config.setCompany_email_port(port);
        config.setCompany_email_username(LOGIN);
        config.setCompany_email_pwd("secret");
        config.setCompany_name("Fx 客服");
        MailMessage message = new MailMessage();
        message.setTo("user@example.test");
        message.setSubject("你好 subject");
        message.setHtml("<b>hello</b>");
        return config.getMailSender().sendMail(message);
    }

    @Test
    public void sendsHtmlMailOverSmtp() throws Exception {
        MailResponse response = send();

        assertTrue(response.isSuccess());
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("user@example.test", received[0].getAllRecipients()[0].toString());
        assertEquals("你好 subject", received[0].getSubject());
        assertTrue(received[0].getContentType().startsWith("text/html"));
        assertEquals("<b>hello</b>", String.valueOf(received[0].getContent()).trim());
        assertEquals("Fx 客服", ((InternetAddress) received[0].getFrom()[0]).getPersonal());
    }

    @Test
    public void reportsFailureWhenNoServerListens() {
        greenMail.stop();

        MailResponse response = send();

        assertFalse(response.isSuccess());
        assertTrue(response.getMsg(), response.getMsg().contains("Couldn't connect"));
    }
}
