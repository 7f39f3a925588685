/*
 * Holds the string constants used as form field names in Sendcloud mail requests and as keys of
 * the substitution_vars JSON. SendcloudHelper reads them when it builds parameters, so each value
 * here is sent exactly as written and must match the name the remote API expects.
 */
package com.fx.common.mail.sendcloud;

/** Sendcloud 常量配置
 *
 */
public class SendcloudConfig {
	//参数
	public static final String API_USER="api_user";
	public static final String  API_KEY="api_key";
	public static final String FROM="from";
	public static final String  TO="to";
	public static final String  SUBJECT="subject";
	public static final String  HTML="html";
	public static final String  FROMNAME="fromname";
	public static final String  BCC="bcc";
	public static final String  CC="cc";
	public static final String  REPLYTO="replyto";
	public static final String  LABEL="label";
	public static final String  HEADERS="headers";
	public static final String  FILES="files";
	public static final String  X_SMTPAPI="x_smtpapi";
	public static final String  USE_MAILLIST="use_maillist";
	public static final String  GZIP_COMPRESS="gzip_compress";
	public static final String  SUBSTITUTION_VARS="substitution_vars";
	public static final String  TEMPLATE_INVOKE_NAME="template_invoke_name";
	
	//response
	public static final String RESP_EMAIL_ID="resp_email_id";
	
	//substitution_vars 的键与模板变量的前后缀
	public static final String SUBSTITUTION_VARS_KEY_TO="to";
	public static final String SUBSTITUTION_VARS_KEY_SUB="sub";
	/**
	 * Added on both sides of a variable name, so the key name becomes %name% in the template.
	 */
	public static final String SUBSTITUTION_VARS_KEY_SUB_TEMPLATE_FIX="%";
}
