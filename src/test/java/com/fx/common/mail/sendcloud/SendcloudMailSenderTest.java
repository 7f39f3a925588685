/*
 * Drives SendcloudMailSender and MailSenderUtil against SendcloudStub, a local HTTP server started
 * on a free port before each test and stopped after it. The config's two URLs point at the stub's
 * two paths. The stub's received list records the form fields each send posted, so the tests check
 * both the MailResponse and what went over the wire.
 */
package com.fx.common.mail.sendcloud;

import com.fx.common.mail.MailConfig;
import com.fx.common.mail.MailMessage;
import com.fx.common.mail.MailResponse;
import com.fx.common.mail.MailSenderUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.SendcloudStub;

import static org.junit.Assert.*;

public class SendcloudMailSenderTest {
    private SendcloudStub stub;
    private MailConfig config;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the server bind any free port, which getPort reads back to build the URLs.
        // The user and key given here must match those set on config, or the stub refuses the
        // mail.
        stub = new SendcloudStub(0, "user", "key");
        String base = "http://localhost:" + stub.getPort();
        config = new MailConfig();
        config.setMailSenderType(MailConfig.MailSenderType.SEND_CLOUD);
        config.setApiUser("user");
        config.setApiKey("key");
        config.setTextSendUrl(base + SendcloudStub.SEND_PATH);
        config.setTemplateSendUrl(base + SendcloudStub.SEND_TEMPLATE_PATH);
        config.setResponseEmailId("reply@example.test");
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    private static MailMessage htmlMessage() {
        MailMessage message = new MailMessage();
        message.setFrom("noreply@example.test");
        message.setFromName("Fx");
        message.setTo("user@example.test");
        message.setSubject("你好 subject");
        message.setHtml("<b>hello</b>");
        return message;
    }

    @Test
    public void sendsHtmlMail() {
        MailResponse response = config.getMailSender().sendMail(htmlMessage());

        assertTrue(response.isSuccess());
        assertEquals("200", response.getCode());
        assertEquals("{\"message\":\"success\"}", response.getMsg());
        Map<String, String> mail = stub.received.get(0);
        assertEquals(SendcloudStub.SEND_PATH, mail.get("path"));
        assertEquals("noreply@example.test", mail.get("from"));
        assertEquals("Fx", mail.get("fromname"));
        assertEquals("user@example.test", mail.get("to"));
        assertEquals("你好 subject", mail.get("subject"));
        assertEquals("<b>hello</b>", mail.get("html"));
        assertEquals("reply@example.test", mail.get("resp_email_id"));
    }

    @Test
    public void sendsTemplateMailWithSubstitutionVars() {
        MailMessage message = htmlMessage();
        message.setTemplate(true);
        message.setTemplateName("welcome");
        Map<String, Object> vars = new LinkedHashMap<String, Object>();
        // Recipients go in vars under "to" and come out as the to array of substitution_vars.
        // Every other key is wrapped in percent signs with a one-element list under sub, so
        // name=Li becomes "%name%":["Li"].
        vars.put("to", "a@example.test");
        vars.put("name", "Li");
        message.setVars(vars);

        MailResponse response = config.getMailSender().sendMail(message);

        assertTrue(response.getMsg(), response.isSuccess());
        Map<String, String> mail = stub.received.get(0);
        assertEquals(SendcloudStub.SEND_TEMPLATE_PATH, mail.get("path"));
        assertEquals("welcome", mail.get("template_invoke_name"));
        // Template mode sends no html field, even though htmlMessage set one.
        assertNull(mail.get("html"));
        JSONObject expected = new JSONObject("{\"sub\":{\"%name%\":[\"Li\"]},\"to\":[\"a@example.test\"]}");
        // Compared with similar so that key order in the JSON does not matter.
        assertTrue(mail.get("substitution_vars"), expected.similar(new JSONObject(mail.get("substitution_vars"))));
    }

    @Test
    public void reportsRefusedMailAndUnservedUrl() {
        config.setApiKey("wrong");
        MailResponse refused = config.getMailSender().sendMail(htmlMessage());
        assertFalse(refused.isSuccess());
        // The stub answers a refusal with status 200 and message error. success false here
        // therefore shows that the sender reads the JSON body, not only the status, while code
        // still carries "200".
        assertEquals("200", refused.getCode());
        assertTrue(refused.getMsg(), refused.getMsg().contains("api_key is wrong"));

        config.setApiKey("key");
        // A path the stub does not serve gets a 404 reply, and code carries "404". Neither this
        // send nor the refused one is recorded in received.
        config.setTextSendUrl("http://localhost:" + stub.getPort() + "/webapi/other.json");
        MailResponse notFound = config.getMailSender().sendMail(htmlMessage());
        assertFalse(notFound.isSuccess());
        assertEquals("404", notFound.getCode());
        assertTrue(stub.received.isEmpty());
    }

    @Test
    public void mailSenderUtilPostsTheSendersParams() {
        MailResponse response = new MailSenderUtil(config).sendMail(htmlMessage());

        assertTrue(response.isSuccess());
        assertEquals("200", response.getCode());
        assertEquals("user@example.test", stub.received.get(0).get("to"));

        // A new MailSenderUtil picks up the changed key, so the refusal reaches msg the same way
        // as through the sender directly.
        config.setApiKey("wrong");
        MailResponse refused = new MailSenderUtil(config).sendMail(htmlMessage());
        assertFalse(refused.isSuccess());
        assertTrue(refused.getMsg(), refused.getMsg().contains("api_key is wrong"));
    }
}
