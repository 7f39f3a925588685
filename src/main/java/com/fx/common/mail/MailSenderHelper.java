/*
 * Provider-specific pieces MailSenderUtil needs to build one HTTP form post.
 */
package com.fx.common.mail;

import java.util.List;

public interface MailSenderHelper {

    /**
     * 获取邮件的发送的地址
     */
    public String getSendUrl(MailMessage mailMessage);

    public List getMailParams(MailMessage mailMessage);
}
