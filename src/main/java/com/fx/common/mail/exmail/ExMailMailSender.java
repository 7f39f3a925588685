/*
 * Delivers one HTML message over SMTP using the settings of an ExMailConfig. sendMail builds a
 * session from the host and port and fills a MIME message with the subject, HTML body, send date,
 * From address and one To address. The From address uses the login name, with the company name as
 * its display name. The message is then handed to Transport.send. The inner authenticator supplies
 * credentials on demand by reading them from the shared config, and every failure is reported in
 * the returned MailResponse rather than thrown.
 */
package com.fx.common.mail.exmail;

import com.fx.common.mail.MailConfig;
import com.fx.common.mail.MailMessage;
import com.fx.common.mail.MailResponse;
import com.fx.common.mail.MailSender;
import com.fx.common.mail.MailSenderHelper;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExMailMailSender implements MailSender {
    private static final Logger logger = LoggerFactory.getLogger(ExMailMailSender.class);
    private ExMailConfig mailConfig;
    private MailSender mailSender;

    /**
     * Casts at once, so a plain MailConfig fails here with ClassCastException instead of during
     * sending.
     */
    public ExMailMailSender(MailConfig mailConfig){
        this.mailConfig = (ExMailConfig) mailConfig;
    }


    @Override
    public MailResponse sendMail(MailMessage mailMessage) {
        MailResponse result = new MailResponse();
        // Starts false. Only a completed Transport.send sets it true, and each early return
        // carries the exception message in msg.
        result.setSuccess(false);
        String host = mailConfig.getCompany_host(); // Mail Server
        String mail_head_name = "";             // Mail Head Name
        String mail_head_value = "";            // Mail Head Value
        String mail_to = mailMessage.getTo(); // Recipient
        String mail_from = mailConfig.getCompany_email_username();                // Sender
        String personalName = mailConfig.getCompany_name();              // Sender Name
        String mail_body = mailMessage.getHtml(); // Mail Body
        Properties props = new Properties();    //Property
        Authenticator auth = new Email_Autherticator();
        props.put("mail.smtp.host", host);
        // Concatenation turns the int port into the string form that the property expects.
        props.put("mail.smtp.port", ""+mailConfig.getCompany_email_port());
        props.setProperty("mail.transport.protocol", "smtps");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", true);

        // Session.getInstance creates a new session on each call, bound to this authenticator. The
        // transport asks the authenticator for credentials because mail.smtp.auth is true.
        Session session = Session.getInstance(props, auth);
        MimeMessage mimeMessage = new MimeMessage(session);
        try {
            mimeMessage.setSubject(mailMessage.getSubject(), "utf-8");      // mail subject
            mimeMessage.setText(mail_body, "utf-8", "html");                // mail body
            if (!mail_head_name.isEmpty()) {
                mimeMessage.setHeader(mail_head_name, mail_head_value);     // mail head
            }
            mimeMessage.setSentDate(new Date());							// mail send date
            try{
                // The two-argument constructor encodes the display name, which is why this inner
                // block catches UnsupportedEncodingException apart from the outer
                // MessagingException.
                Address address = new InternetAddress(mail_from, personalName);
                mimeMessage.setFrom(address);                               // set sender,qq mail need the same Sender and Login User
                Address toAddress = new InternetAddress(mail_to);
                mimeMessage.addRecipient(Message.RecipientType.TO, toAddress);  // add recipient
            }catch (UnsupportedEncodingException e) {
                result.setMsg(e.getMessage());
                e.printStackTrace();
                return result;
            }
        } catch (MessagingException messagingException) {
            result.setMsg(messagingException.getMessage());
            messagingException.printStackTrace();
            return result;
        }
        try {
            // Connects, authenticates and sends in one call. Any failure leaves success false and
            // puts the exception message in msg.
            Transport.send(mimeMessage);
            result.setSuccess(true);
        } catch (MessagingException e) {
            e.printStackTrace();
            result.setMsg(e.getMessage());
            logger.info("{}",e);
            System.out.println("Invalid Address:" + mail_to);
        }
        return result;
    }

    // Identify for SMTP Mail Server
    public class Email_Autherticator extends Authenticator {
        public Email_Autherticator() {
            super();
        }

        /**
         * Overwrites the login and password on the shared config, so the sender's From address and
         * later logins use these values too.
         */
        public Email_Autherticator(String user, String pwd) {
            super();
            mailConfig.setCompany_email_username(user);
            mailConfig.setCompany_email_pwd(pwd);
        }
        /**
         * Reads the config at each login, so credential changes made before sending take effect.
         */
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(mailConfig.getCompany_email_username(), mailConfig.getCompany_email_pwd());
        }
    }

    @Override
    public MailSenderHelper getMailSenderHelper() {
        return new ExMailHelper(mailConfig);
    }
}
