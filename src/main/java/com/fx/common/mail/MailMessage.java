/*
 * A plain mutable bean that carries one outgoing mail from a caller to a MailSender: sender
 * address and display name, recipient, subject, and either an HTML body or, when template is true,
 * a template name with substitution variables. Its getters and setters only store and return
 * fields. Nothing is validated, so null or blank values pass straight through to whatever sender
 * reads them.
 */
package com.fx.common.mail;

import java.util.Map;

/**
 * 邮件内容
 */
public class MailMessage {
    private String from;
    private String fromName;
    private String to;
    private String subject;
    private String html;
    /**
     * 是否模板邮件，模板邮件发送 templateName 与 vars，否则发送 html
     */
    private boolean template;
    private String templateName;
    /**
     * SendcloudHelperTest shows this reaches Sendcloud as a use_maillist parameter only when it is
     * true, so false behaves the same as leaving it unset.
     */
    private boolean useMaillist;
    /**
     * 模板变量，key 为 to 的是收件人
     */
    private Map<String, Object> vars;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public boolean isUseMaillist() {
        return useMaillist;
    }

    public void setUseMaillist(boolean useMaillist) {
        this.useMaillist = useMaillist;
    }

    public Map<String, Object> getVars() {
        return vars;
    }

    public void setVars(Map<String, Object> vars) {
        this.vars = vars;
    }

    /**
     * Leaves out html, so a logged message never prints the body. vars is shown through the map's
     * own toString.
     */
    @Override
    public String toString() {
        return "MailMessage{" +
                "from='" + from + '\'' +
                ", fromName='" + fromName + '\'' +
                ", to='" + to + '\'' +
                ", subject='" + subject + '\'' +
                ", template=" + template +
                ", templateName='" + templateName + '\'' +
                ", useMaillist=" + useMaillist +
                ", vars=" + vars +
                '}';
    }
}
