/*
 * Runs ExMailMailSender against an in-process GreenMail SMTP server that has one login. A fresh
 * server is started for each test on a port picked once per class. Each test builds a new
 * ExMailConfig that points at that server and checks what arrives: the recipient, subject, HTML
 * content type, body, and the company name as the sender's display name. Failure is produced by
 * stopping the server before the send. A second server shows that a send uses the port of the
 * config it was given.
 */
package com.fx.common.mail.exmail;

import com.fx.common.mail.MailConfig;
import com.fx.common.mail.MailMessage;
import com.fx.common.mail.MailResponse;
import com.fx.common.mail.MailSenderUtil;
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

public class ExMailMailSenderTest {
    private static final String LOGIN = "noreply@example.test";
    private static int port;
    private GreenMail greenMail;

    /**
     * Binding port 0 lets the OS choose a free port. The socket is closed at once so that
     * startSmtp can bind the same port for every test.
     */
    @BeforeClass
    public static void pickPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
    }

    @Before
    public void startSmtp() {
        greenMail = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
        // The sender logs in with LOGIN and this password, so they must match what config() sets.
        greenMail.setUser(LOGIN, "secret");
        greenMail.start();
    }

    @After
    public void stopSmtp() {
        greenMail.stop();
    }

    private static ExMailConfig config(int port) {
        ExMailConfig config = new ExMailConfig();
        config.setMailSenderType(MailConfig.MailSenderType.EX_MAIL);
        config.setCompany_host("localhost");
        config.setCompany_email_port(port);
        config.setCompany_email_username(LOGIN);
        config.setCompany_email_pwd("secret");
        // Becomes the personal name of the From address, as sendsHtmlMail asserts. Non-ASCII text
        // here also exercises header encoding.
        config.setCompany_name("Fx 客服");
        return config;
    }

    private static MailMessage message() {
        MailMessage message = new MailMessage();
        message.setTo("user@example.test");
        message.setSubject("你好 subject");
        message.setHtml("<b>hello</b>");
        return message;
    }

    private MailResponse send() {
        return config(port).getMailSender().sendMail(message());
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
        // With nothing listening on port, the sender must report the failure in the response
        // rather than throw. msg then carries the connection error text.
        greenMail.stop();

        MailResponse response = send();

        assertFalse(response.isSuccess());
        assertTrue(response.getMsg(), response.getMsg().contains("Couldn't connect"));
    }

    @Test
    public void eachSendGoesThroughItsOwnConfigsServer() throws Exception {
        // The first send goes to greenMail and the second goes to other's dynamic port. Each
        // server must end up with exactly one message, so a sender must not reuse an earlier
        // config's host or port.
        assertTrue(send().isSuccess());
        GreenMail other = new GreenMail(ServerSetup.SMTP.dynamicPort());
        other.setUser(LOGIN, "secret");
        other.start();
        try {
            MailResponse response = config(other.getSmtp().getPort()).getMailSender().sendMail(message());

            assertTrue(response.getMsg(), response.isSuccess());
            assertEquals(1, greenMail.getReceivedMessages().length);
            assertEquals(1, other.getReceivedMessages().length);
        } finally {
            other.stop();
        }
    }

    @Test
    public void mailSenderUtilSendsExMailOverSmtp() {
        // MailSenderUtil, given an EX_MAIL config, takes the same SMTP path as the sender itself.
        MailResponse response = new MailSenderUtil(config(port)).sendMail(message());

        assertTrue(response.getMsg(), response.isSuccess());
        assertEquals(1, greenMail.getReceivedMessages().length);
    }
}
