/*
 * Sends one message through the sender chosen by the given config. ExMail senders deliver the
 * message themselves. Every other sender only supplies a URL and form parameters through its
 * helper, and this class does the HTTP post and turns the reply into a MailResponse.
 */
package com.fx.common.mail;

import com.fx.common.mail.exmail.ExMailMailSender;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 邮件发送工具类
 */
public class MailSenderUtil {
    private static final Logger logger = LoggerFactory.getLogger(MailSenderUtil.class);
    private MailSender mailSender;
    private MailConfig mailConfig;

    /**
     * The sender is resolved once, here, so the type must be set on the config before
     * construction. Changing the type afterwards does not swap the sender.
     */
    public MailSenderUtil(MailConfig mailConfig) {
        this.mailConfig = mailConfig;
        this.mailSender = mailConfig.getMailSender();
    }

    /**
     * Posts the helper's params, form encoded as UTF-8, to the helper's URL. Success is true only
     * for HTTP 200 with the message "success". Other statuses leave it false and put the status in
     * code. Exceptions leave code unset and put the exception message in msg. An ExMail sender
     * sends over SMTP itself.
     */
    public  MailResponse sendMail(MailMessage mailMessage) {
        // Returns before the helper is asked for anything, since the SMTP path needs no URL or
        // form fields.
        if (mailSender instanceof ExMailMailSender) {
            return mailSender.sendMail(mailMessage);
        }
        //得到一个邮件发送者的辅助类
        MailSenderHelper mailSenderHelper = mailSender.getMailSenderHelper();
        List params = mailSenderHelper.getMailParams(mailMessage);
        // A new client is created for each call and shut down in finally, so no connection
        // outlives one send.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpost = new HttpPost(mailSenderHelper.getSendUrl(mailMessage));
        MailResponse mailResponse = new MailResponse();
        // The catches run subclass first. UnsupportedEncodingException and ClientProtocolException
        // both extend IOException, so the code would not compile with IOException caught above
        // them.
        try {
            httpost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = httpclient.execute(httpost);
            mailResponse.setCode(String.valueOf(response.getStatusLine().getStatusCode()));
            // Reset to false right after the status is stored, so only the 200 branch can make it
            // true. A body {"message":"success"} gives true, and {"message":"error"} gives false
            // with code "200".
            mailResponse.setSuccess(false);
            if(response.getStatusLine().getStatusCode()==200){
                String result =EntityUtils.toString(response.getEntity());
                Gson gson = new Gson();
                MailConfig.ResponseObject responseObject = gson.fromJson(result, MailConfig.ResponseObject.class);
                mailResponse.setSuccess("success".equals(responseObject.getMessage()));
                // msg keeps the raw reply text, not only the parsed message.
                mailResponse.setMsg(result);
                logger.debug("mailConfig:{}  message:{}  resutl:{}",mailConfig.toString(),mailMessage.toString(),result);
            }else{
                logger.error("mailConfig:{}  message:{}  resutl:{}",mailConfig.toString(),mailMessage.toString(),response.getStatusLine().getStatusCode());
            }
        } catch (UnsupportedEncodingException e) {
            mailResponse.setMsg(e.getMessage());
            logger.error("mailConfig:{}  message:{}  err:{}",mailConfig.toString(),mailMessage.toString(),e);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            mailResponse.setMsg(e.getMessage());
            logger.error("mailConfig:{}  message:{}  err:{}",mailConfig.toString(),mailMessage.toString(),e);
            e.printStackTrace();
        } catch (IOException e) {
            mailResponse.setMsg(e.getMessage());
            logger.error("mailConfig:{}  message:{}  err:{}",mailConfig.toString(),mailMessage.toString(),e);
            e.printStackTrace();
        }finally{
            httpost.releaseConnection();
            httpclient.getConnectionManager().shutdown();
        }
        return mailResponse;
    }
}
