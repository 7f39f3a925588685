package com.fx.common.mail.example;

import com.fx.common.mail.MailConfig;
import com.fx.common.mail.MailMessage;
import com.fx.common.mail.MailResponse;
import com.fx.common.mail.MailSender;
import com.fx.common.mail.MailSenderUtil;
import com.fx.common.mail.exmail.ExMailConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one mail as a calling program does, and prints the MailResponse.
 * <pre>
 * 1 html     API_URL API_USER API_KEY FROM TO SUBJECT HTML          Sendcloud HTML mail
 * 1 template API_URL API_USER API_KEY FROM TO SUBJECT TEMPLATE_NAME [NAME=VALUE ...]
 * 1 util     API_URL API_USER API_KEY FROM TO SUBJECT HTML          Sendcloud mail through MailSenderUtil
 * 3 HOST PORT LOGIN PASSWORD COMPANY_NAME TO SUBJECT HTML           ExMail HTML mail over SMTP
 * </pre>
 */
public class SendMailExample {

    public static void main(String[] args) {
        MailConfig.MailSenderType type = MailConfig.MailSenderType.valueOf(Integer.parseInt(args[0]));
        if (type == null) {
            System.out.println("unknown mail sender type: " + args[0]);
            return;
        }
        MailConfig config;
        MailMessage message = new MailMessage();
        String mode = "html";
        if (type == MailConfig.MailSenderType.EX_MAIL) {
            ExMailConfig exMailConfig = new ExMailConfig();
            exMailConfig.setCompany_host(args[1]);
            exMailConfig.setCompany_email_port(Integer.parseInt(args[2]));
            exMailConfig.setCompany_email_username(args[3]);
            exMailConfig.setCompany_email_pwd(args[4]);
            exMailConfig.setCompany_name(args[5]);
            config = exMailConfig;
            message.setTo(args[6]);
            message.setSubject(args[7]);
            message.setHtml(args[8]);
        } else {
            mode = args[1];
            config = new MailConfig();
            config.setTextSendUrl(args[2] + "/webapi/mail.send.json");
            config.setTemplateSendUrl(args[2] + "/webapi/mail.send_template.json");
            config.setApiUser(args[3]);
            config.setApiKey(args[4]);
            message.setFrom(args[5]);
            message.setTo(args[6]);
            message.setSubject(args[7]);
            if (mode.equals("template")) {
                message.setTemplate(true);
                message.setTemplateName(args[8]);
                Map<String, Object> vars = new HashMap<String, Object>();
                for (int i = 9; i < args.length; i++) {
                    String[] var = args[i].split("=", 2);
                    vars.put(var[0], var[1]);
                }
                message.setVars(vars);
            } else {
                message.setHtml(args[8]);
            }
        }
        config.setMailSenderType(type);
        MailSender sender = config.getMailSender();
        if (sender == null) {
            System.out.println("no sender for mail sender type " + type);
            return;
        }
        MailResponse response = mode.equals("util")
                ? new MailSenderUtil(config).sendMail(message)
                : sender.sendMail(message);
        System.out.println("success=" + response.isSuccess() + " code=" + response.getCode() + " msg=" + response.getMsg());
    }
}
