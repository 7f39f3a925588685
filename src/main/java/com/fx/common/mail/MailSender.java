/*
 * Contract for a provider: send one message, or supply an HTTP helper.
 */
package com.fx.common.mail;

public interface MailSender{
    /**
     * 邮件发送者辅助类
     */
    public MailSenderHelper getMailSenderHelper();

    public MailResponse sendMail(MailMessage mailMessage);
}
