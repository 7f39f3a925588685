/*
 * Helper returned by the ExMail sender. MailSenderUtil sends ExMail messages over SMTP before it
 * asks any helper, so these methods take no part in that send.
 */
package com.fx.common.mail.exmail;

import com.fx.common.mail.MailConfig;
import com.fx.common.mail.MailMessage;
import com.fx.common.mail.MailSenderHelper;

import java.util.List;

public class ExMailHelper implements MailSenderHelper {
    private MailConfig mailConfig;

    public ExMailHelper(MailConfig mailConfig){
        this.mailConfig = mailConfig;
    }


    @Override
    public String getSendUrl(MailMessage mailMessage) {
        return null;
    }

    @Override
    public List getMailParams(MailMessage mailMessage) {
        return null;
    }
}
