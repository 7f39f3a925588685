/*
 * Sends one MailMessage to Sendcloud as a UTF-8 form POST and wraps the outcome in a MailResponse.
 * sendMail asks the helper for the parameters and URL, posts them with a new HttpClient, and marks
 * success only when the HTTP status is 200 and the JSON body's message is "success". Encoding and
 * transport errors are logged and returned in the response message instead of being thrown.
 */
package com.fx.common.mail.sendcloud;

import com.fx.common.mail.MailConfig;
import com.fx.common.mail.MailMessage;
import com.fx.common.mail.MailResponse;
import com.fx.common.mail.MailSender;
import com.fx.common.mail.MailSenderHelper;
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

/** Sendcloud 邮件发送类
 *
 */
public class SendcloudMailSender implements MailSender {
	private static final Logger logger=LoggerFactory.getLogger(SendcloudMailSender.class); 
	private MailConfig mailConfig;
	private MailSender mailSender;
	
	public SendcloudMailSender(MailConfig mailConfig){
		this.mailConfig=mailConfig;
	}

	@Override
	public MailResponse sendMail(MailMessage mailMessage) {
		// The helper comes from the MailSender configured in mailConfig, which need not be this
		// instance.
		MailSenderHelper helper = mailConfig.getMailSender().getMailSenderHelper();
		List params=helper.getMailParams(mailMessage);
		 HttpClient httpclient = new DefaultHttpClient();
		 HttpPost httpost = new HttpPost(helper.getSendUrl(mailMessage));
		 MailResponse mailResponse=new MailResponse();
		 try {
			  httpost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			  HttpResponse response = httpclient.execute(httpost);
			  // The status code is recorded for every response that arrives. success is set to
			  // false first so that only the check below can turn it true.
			  mailResponse.setCode(String.valueOf(response.getStatusLine().getStatusCode()));
			  mailResponse.setSuccess(false);
			  if(response.getStatusLine().getStatusCode() == 200){
				  // The body is parsed into MailConfig.ResponseObject, and the raw JSON text is
				  // kept as msg whether or not message equals success.
				  String result = EntityUtils.toString(response.getEntity());
				  Gson gson=new Gson();
				  MailConfig.ResponseObject responseObject=gson.fromJson(result,MailConfig.ResponseObject.class);
				  if (responseObject.getMessage().equals("success")) {
					  mailResponse.setSuccess(true);
				  }
				  mailResponse.setMsg(result);
				  logger.debug("mailConfig:{}  message:{}  resutl:{}",mailConfig.toString(),mailMessage.toString(),result);
			  }
			  else{
				  // On a non-200 status msg is left unset, so only the code shows why the send
				  // failed.
				  mailResponse.setSuccess(false);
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
		}
		 finally{
			 // Runs on every path: it frees the connection and shuts down this call's client,
			 // since a new DefaultHttpClient is built for each send.
			 httpost.releaseConnection();
			 httpclient.getConnectionManager().shutdown();
		 }
		return mailResponse;
	}

	@Override
	public MailSenderHelper getMailSenderHelper() {
		// Builds a new SendcloudHelper bound to this sender's config on every call.
		return new SendcloudHelper(this.mailConfig);
	}

}
