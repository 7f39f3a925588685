/*
 * Checks that getMailSender builds the sender named by the current mailSenderType, and that
 * MailSenderType.valueOf(int) maps 1 to 3 onto SEND_CLOUD, SUB_MAIL and EX_MAIL. EX_MAIL needs an
 * ExMailConfig.
 */
package com.fx.common.mail;

import com.fx.common.mail.exmail.ExMailConfig;
import com.fx.common.mail.exmail.ExMailMailSender;
import com.fx.common.mail.sendcloud.SendcloudMailSender;

import org.junit.Test;

import static org.junit.Assert.*;

public class MailConfigTest {

    @Test
    public void senderTypeChoosesTheSenderAndMapsItsNumber() {
        MailConfig config = new MailConfig();
        config.setMailSenderType(MailConfig.MailSenderType.SEND_CLOUD);
        assertTrue(config.getMailSender() instanceof SendcloudMailSender);
        // SUB_MAIL has a number but no sender, so getMailSender returns null rather than throwing.
        // A null type behaves the same way.
        config.setMailSenderType(MailConfig.MailSenderType.SUB_MAIL);
        assertNull(config.getMailSender());
        config.setMailSenderType(null);
        assertNull(config.getMailSender());

        ExMailConfig exMailConfig = new ExMailConfig();
        exMailConfig.setMailSenderType(MailConfig.MailSenderType.EX_MAIL);
        assertTrue(exMailConfig.getMailSender() instanceof ExMailMailSender);

        assertEquals(MailConfig.MailSenderType.SEND_CLOUD, MailConfig.MailSenderType.valueOf(1));
        assertEquals(MailConfig.MailSenderType.SUB_MAIL, MailConfig.MailSenderType.valueOf(2));
        assertEquals(MailConfig.MailSenderType.EX_MAIL, MailConfig.MailSenderType.valueOf(3));
        // Numbers outside 1 to 3, such as 0 or 4, return null instead of throwing.
        assertNull(MailConfig.MailSenderType.valueOf(0));
        assertNull(MailConfig.MailSenderType.valueOf(4));
    }
}
