/*
 * Checks which form parameter names SendcloudHelper.getMailParams produces, so that optional
 * fields are left out rather than sent empty.
 */
package com.fx.common.mail.sendcloud;

import com.fx.common.mail.MailConfig;
import com.fx.common.mail.MailMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.junit.Test;

import static org.junit.Assert.*;

public class SendcloudHelperTest {

    /**
     * getMailParams returns an untyped list, so each element is cast to NameValuePair. Only the
     * names are compared, and a default MailConfig is used.
     */
    private static Set<String> names(MailMessage message) {
        Set<String> names = new HashSet<String>();
        for (Object param : (List<?>) new SendcloudHelper(new MailConfig()).getMailParams(message)) {
            names.add(((NameValuePair) param).getName());
        }
        return names;
    }

    @Test
    public void optionalParamsAreSentOnlyWhenSet() {
        MailMessage message = new MailMessage();
        // A single space and an empty string both count as unset, so the helper tests for blank
        // values, not only null or empty.
        message.setFromName(" ");
        message.setSubject("");
        Set<String> blank = names(message);
        assertFalse(blank.contains("fromname"));
        assertFalse(blank.contains("subject"));
        assertFalse(blank.contains("use_maillist"));

        message.setUseMaillist(true);
        assertTrue(names(message).contains("use_maillist"));

        // Template mode adds template_invoke_name even though templateName is null. An empty vars
        // map produces no substitution_vars.
        message.setTemplate(true);
        message.setVars(new HashMap<String, Object>());
        Set<String> template = names(message);
        assertTrue(template.contains("template_invoke_name"));
        assertFalse(template.contains("substitution_vars"));
    }
}
