/*
 * Holds mail provider settings and chooses the sender implementation for them. A caller fills the
 * fields through setters, sets mailSenderType, and then calls getMailSender. That call builds a
 * new sender around this same object, so the sender sees any later setter calls. ResponseObject is
 * the shape into which MailSenderUtil parses an HTTP provider's JSON reply.
 */
package com.fx.common.mail;

import com.fx.common.mail.exmail.ExMailMailSender;
import com.fx.common.mail.sendcloud.SendcloudMailSender;

/**
 * 邮件发送配置
 */
public class MailConfig {
    /**
     * 接受回复人邮件地址
     */
    private String responseEmailId;

    public String getResponseEmailId() {
        return responseEmailId;
    }

    public void setResponseEmailId(String responseEmailId) {
        this.responseEmailId = responseEmailId;
    }

    /**
     * Gson target for the provider's JSON reply. Gson matches fields by name, so a reply
     * {"message":"success"} fills message and leaves obj null. MailSenderUtil reads only message.
     */
    public static class ResponseObject{
        String message;
        Object obj;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }
    }


    /**
     * apiUser:  your app apiUser
     * apiKey:  your app apiKey
     */
    private String apiUser;
    private String apiKey;
    private String templateSendUrl;
    private String textSendUrl;

    /**
     * 发送方类型
     */
    public static enum MailSenderType{
        SEND_CLOUD(1),SUB_MAIL(2),EX_MAIL(3);
        private int value ;
        private MailSenderType(int val) {
            value = val;
        }
        public int getValue(){
            return this.value;
        }
        /**
         * Overloads the enum's built-in valueOf(String) to map a numeric code back to a constant.
         * Any code other than 1, 2 or 3 gives null rather than an exception.
         */
        public static MailSenderType valueOf(int value){
            switch (value){
                case 1:
                    return SEND_CLOUD;
                case 2:
                    return SUB_MAIL;
                case 3:
                    return EX_MAIL;
                default:
                    return null;
            }
        }
    }

    private MailSenderType mailSenderType;

    /**
     * Builds a new sender on each call and passes this config to it. SUB_MAIL and an unset type
     * both fall through to null, so valueOf(2) gives a type that has no sender. EX_MAIL needs this
     * object to be an ExMailConfig, because that sender casts it.
     */
    public MailSender getMailSender(){
        if(mailSenderType==MailSenderType.SEND_CLOUD){
            return new SendcloudMailSender(this);
        }else if(mailSenderType==MailSenderType.EX_MAIL){
            return new ExMailMailSender(this);
        }
        return null;
    }

    public String getApiUser() {
        return apiUser;
    }

    public void setApiUser(String apiUser) {
        this.apiUser = apiUser;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getTemplateSendUrl() {
        return templateSendUrl;
    }

    public void setTemplateSendUrl(String templateSendUrl) {
        this.templateSendUrl = templateSendUrl;
    }

    public String getTextSendUrl() {
        return textSendUrl;
    }

    public void setTextSendUrl(String textSendUrl) {
        this.textSendUrl = textSendUrl;
    }

    public MailSenderType getMailSenderType() {
        return mailSenderType;
    }

    public void setMailSenderType(MailSenderType mailSenderType) {
        this.mailSenderType = mailSenderType;
    }

    /**
     * A null key prints as null and any other key as asterisks, so the output shows whether a key
     * is set without showing its value.
     */
    @Override
    public String toString() {
        // apiKey is masked, this text ends up in logs
        return "MailConfig{" +
                "responseEmailId='" + responseEmailId + '\'' +
                ", apiUser='" + apiUser + '\'' +
                ", apiKey='" + (apiKey == null ? null : "******") + '\'' +
                ", templateSendUrl='" + templateSendUrl + '\'' +
                ", textSendUrl='" + textSendUrl + '\'' +
                ", mailSenderType=" + mailSenderType +
                '}';
    }
}
