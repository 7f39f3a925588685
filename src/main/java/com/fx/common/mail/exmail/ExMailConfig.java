/*
 * SMTP settings for the ExMail path: server host, port, login name, password, and the display name
 * for the From address. ExMailMailSender casts its config to this class, so any config typed
 * EX_MAIL must be created as an ExMailConfig. The string constants spell the field names.
 */
package com.fx.common.mail.exmail;

import com.fx.common.mail.MailConfig;

public class ExMailConfig extends MailConfig {
    public static final String COMPANY_HOST = "company_host";
    public static final String COMPANY_EMAIL_USERNAME = "company_email_username";
    public static final String COMPANY_EMAIL_PWD = "company_email_pwd";
    public static final String COMPANY_EMAIL_PORT = "company_email_port";
    public static final String COMPANY_NAME = "company_name";
    private String company_host;
    /**
     * Primitive, so an unset port stays 0 and reaches the mail session as the string "0".
     */
    private int company_email_port;
    /**
     * Read back at each SMTP login through Email_Autherticator, not copied when the sender is
     * built.
     */
    private String company_email_pwd;
    private String company_email_username;
    private String company_name;

    public String getCompany_email_pwd() {
        return company_email_pwd;
    }

    public void setCompany_email_pwd(String company_email_pwd) {
        this.company_email_pwd = company_email_pwd;
    }

    public String getCompany_email_username() {
        return company_email_username;
    }

    public void setCompany_email_username(String company_email_username) {
        this.company_email_username = company_email_username;
    }

    public String getCompany_host() {
        return company_host;
    }

    public void setCompany_host(String company_host) {
        this.company_host = company_host;
    }

    public int getCompany_email_port() {
        return company_email_port;
    }

    public void setCompany_email_port(int company_email_port) {
        this.company_email_port = company_email_port;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
