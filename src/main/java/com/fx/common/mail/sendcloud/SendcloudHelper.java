/*
 * Turns a MailMessage into the name/value form parameters and target URL for a Sendcloud send.
 * isTemplate() chooses the branch in both getMailParams and getSendUrl, so the parameter set
 * always matches the URL it is posted to. Both branches start from getBaseParams, which adds
 * credentials, sender, recipients, subject and response flag. The text branch then adds the HTML
 * body, and the template branch adds the template name plus a JSON string of substitution
 * variables. The instance keeps only the MailConfig it was built with.
 */
package com.fx.common.mail.sendcloud;

import com.fx.common.mail.MailConfig;
import com.fx.common.mail.MailMessage;
import com.fx.common.mail.MailSenderHelper;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** 发送云助手
 *
 */
public class SendcloudHelper implements MailSenderHelper {
	private MailConfig mailConfig;
	
	public SendcloudHelper(MailConfig mailConfig) {
		this.mailConfig=mailConfig;
	}

	@Override
	public List getMailParams(MailMessage mailMessage) {
		if (mailMessage.isTemplate()) {
			return getTemplateParams(mailMessage);
		}else {
			return getTextParams(mailMessage);
		}
	}
	
	private List<?> getTextParams(MailMessage mailMessage) {
		List params=getBaseParams(mailMessage);
		params.add(new BasicNameValuePair(SendcloudConfig.HTML, mailMessage.getHtml()));	
		return params;
	}

	/**
	 * Holds the fields common to both kinds of send. fromname and subject are left out when blank,
	 * while from, to, the credentials and resp_email_id are added without any check on their
	 * values.
	 */
	private List<?> getBaseParams(MailMessage mailMessage) {
		List params=Lists.newArrayList();
		params.add(new BasicNameValuePair(SendcloudConfig.API_USER, mailConfig.getApiUser()));	
		params.add(new BasicNameValuePair(SendcloudConfig.API_KEY, mailConfig.getApiKey()));
		params.add(new BasicNameValuePair(SendcloudConfig.FROM, mailMessage.getFrom()));
		if(StringUtils.isNotBlank(mailMessage.getFromName())){
			params.add(new BasicNameValuePair(SendcloudConfig.FROMNAME, mailMessage.getFromName()));
		}
		params.add(new BasicNameValuePair(SendcloudConfig.TO, mailMessage.getTo()));
		
		if (StringUtils.isNotBlank(mailMessage.getSubject())) {
			params.add(new BasicNameValuePair(SendcloudConfig.SUBJECT, mailMessage.getSubject()));
		}
		
		params.add(new BasicNameValuePair(SendcloudConfig.RESP_EMAIL_ID, mailConfig.getResponseEmailId()));
		
		if (mailMessage.isUseMaillist()) {
			params.add(new BasicNameValuePair(SendcloudConfig.USE_MAILLIST, "true"));
		}
		return params;
	}


	private List<?> getTemplateParams(MailMessage mailMessage) {
		List params=getBaseParams(mailMessage);
		params.add(new BasicNameValuePair(SendcloudConfig.TEMPLATE_INVOKE_NAME, mailMessage.getTemplateName()));

		// When vars is null or empty, substitution_vars is left out entirely instead of being sent
		// as an empty object.
		if (mailMessage.getVars()!=null && !mailMessage.getVars().isEmpty()){
			params.add(new BasicNameValuePair(SendcloudConfig.SUBSTITUTION_VARS,getVars(mailMessage.getVars())));
		}
		
		return params;
	}

	/**
	 * 注意vars的key为to的为系统关键字变量
	 * @param vars
	 * @return
	 */
	private String getVars(Map<String, Object> vars) {
		JSONObject ret=new JSONObject();
		JSONArray to=new JSONArray();
		JSONObject sub=new JSONObject();
		JSONArray tmp=null;
		for(Map.Entry<String, Object> entry:vars.entrySet()){
			if (entry.getKey().equals(SendcloudConfig.SUBSTITUTION_VARS_KEY_TO)) {
				to.put(entry.getValue());
			}else {
				tmp=new JSONArray();
				tmp.put(entry.getValue());
				sub.put(getTemplateVarKey(entry.getKey()), tmp);
			}
		}
		ret.put(SendcloudConfig.SUBSTITUTION_VARS_KEY_SUB, sub);
		ret.put(SendcloudConfig.SUBSTITUTION_VARS_KEY_TO, to);
		return ret.toString();
	}

	/**
	 * 把变量名包装成模板变量，如 %key%
	 * @param key
	 * @return
	 */
	private String getTemplateVarKey(String key) {
		return new StringBuffer().append(SendcloudConfig.SUBSTITUTION_VARS_KEY_SUB_TEMPLATE_FIX).append(key)
		.append(SendcloudConfig.SUBSTITUTION_VARS_KEY_SUB_TEMPLATE_FIX).toString();
	}

	@Override
	public String getSendUrl(MailMessage mailMessage) {
		if (mailMessage.isTemplate()) {
			return mailConfig.getTemplateSendUrl();
		}else {
			return mailConfig.getTextSendUrl();
		}
	}

}
