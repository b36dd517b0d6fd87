/*
 * Holds display strings, URLs and text flags for login, subscription, registration and a custom
 * button, all typed as String. The one constructor fills fourteen of the nineteen fields.
 * forgotPasswordUrl, privacyPolicyUrl and registration1 to registration3 stay null until their
 * setters are called. Because every field is a String, the whole object works with plain Java
 * serialization wherever a Serializable is expected.
 */
package com.galdario.businessmoney.model;

import java.io.Serializable;

/**
 * Model class to store dynamic texts to be set in user view
 */
public class DynamicText implements Serializable{

	/**
	 * Not a constructor argument; null until setForgotPasswordUrl is called.
	 */
	private String forgotPasswordUrl;
	private String usernameLabel;
	private String passwordLabel;
	private String subscriptionText1;
	private String subscriptionText2;
	/**
	 * Flag held as text rather than boolean, so it can be null and any string passes through
	 * unchecked.
	 */
	private String isLogin;
	private String loginText1;
	private String loginText2;
	/**
	 * Not a constructor argument; null until setPrivacyPolicyUrl is called.
	 */
	private String privacyPolicyUrl;
	private String webViewUrl;
	/**
	 * Text flag paired with noPreviewImageTimestamp below; both are stored exactly as given, with
	 * no parsing.
	 */
	private String isNoPreviewImage;
	private String noPreviewImageTimestamp;
	private String customButtonText;
	private String customButtonUrl;
	/**
	 * registration1 to registration3 are not constructor arguments; each stays null until its own
	 * setter runs.
	 */
	private String registration1;
	private String registration2;
	private String registration3;
	private String loginStatus;
	/**
	 * Filled from the constructor argument named registrationStatus; the getter and setter use the
	 * shorter registerStatus name.
	 */
	private String registerStatus;

	public String getRegistration1() {
		return registration1;
	}

	public void setRegistration1(String registration1) {
		this.registration1 = registration1;
	}

	public String getRegistration2() {
		return registration2;
	}

	public void setRegistration2(String registration2) {
		this.registration2 = registration2;
	}

	public String getRegistration3() {
		return registration3;
	}

	public void setRegistration3(String registration3) {
		this.registration3 = registration3;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public String getRegisterStatus() {
		return registerStatus;
	}

	public void setRegisterStatus(String registerStatus) {
		this.registerStatus = registerStatus;
	}

	public String getCustomButtonText() {
		return customButtonText;
	}

	public void setCustomButtonText(String customButtonText) {
		this.customButtonText = customButtonText;
	}

	public String getCustomButtonUrl() {
		return customButtonUrl;
	}

	public void setCustomButtonUrl(String customButtonUrl) {
		this.customButtonUrl = customButtonUrl;
	}

	public String getNoPreviewImageTimestamp() {
		return noPreviewImageTimestamp;
	}
	public void setNoPreviewImageTimestamp(String noPreviewImageTimestamp) {
		this.noPreviewImageTimestamp = noPreviewImageTimestamp;
	}
	public String getIsNoPreviewImage() {
		return isNoPreviewImage;
	}
	public void setIsNoPreviewImage(String isNoPreviewImage) {
		this.isNoPreviewImage = isNoPreviewImage;
	}

	
	public String getWebViewUrl() {
		return webViewUrl;
	}
	public void setWebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}


	/**
	 * All fourteen arguments are Strings taken by position, in an order unlike the field order, so
	 * two swapped arguments still compile and land in the wrong fields. For example, the username
	 * label is the fifth argument and the web view URL is the seventh.
	 */
	public DynamicText(String subscriptionText1, String subscriptionText2,
					   String loginText1, String loginText2, String userNameLabel,
					   String passWordLabel, String webViewUrl, String isNoPreviewImage,
					   String noPreviewImageTimestamp,String isLogin,String customButtonText,String customButtonUrl,
					   String loginStatus,String registrationStatus) {
		this.subscriptionText1 = subscriptionText1;
		this.subscriptionText2 = subscriptionText2;
		this.loginText1 = loginText1;
		this.loginText2 = loginText2;
		// The parameter is spelled userNameLabel, but it is stored in usernameLabel, which
		// getUsernameLabel reads.
		this.usernameLabel = userNameLabel;
		this.passwordLabel = passWordLabel;
		this.webViewUrl = webViewUrl;
		this.isNoPreviewImage = isNoPreviewImage;
		this.noPreviewImageTimestamp = noPreviewImageTimestamp;
		// Assignments from here on use no spaces around the equals sign but behave the same as
		// those above.
		this.isLogin=isLogin;
		this.customButtonText=customButtonText;
		this.customButtonUrl=customButtonUrl;
		this.loginStatus=loginStatus;
		// The registrationStatus argument ends up in registerStatus; no field is named
		// registrationStatus.
		this.registerStatus=registrationStatus;
	}
	public String getForgotPasswordUrl() {
		return forgotPasswordUrl;
	}
	public void setForgotPasswordUrl(String forgotPasswordUrl) {
		this.forgotPasswordUrl = forgotPasswordUrl;
	}
	
	public String getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}
	public String getUsernameLabel() {
		return usernameLabel;
	}
	public void setUsernameLabel(String usernameLabel) {
		this.usernameLabel = usernameLabel;
	}
	public String getPasswordLabel() {
		return passwordLabel;
	}
	public void setPasswordLabel(String passwordLabel) {
		this.passwordLabel = passwordLabel;
	}
	public String getSubscriptionText1() {
		return subscriptionText1;
	}
	public void setSubscriptionText1(String subscriptionText1) {
		this.subscriptionText1 = subscriptionText1;
	}
	public String getSubscriptionText2() {
		return subscriptionText2;
	}
	public void setSubscriptionText2(String subscriptionText2) {
		this.subscriptionText2 = subscriptionText2;
	}
	public String getLoginText1() {
		return loginText1;
	}
	public void setLoginText1(String loginText1) {
		this.loginText1 = loginText1;
	}
	public String getLoginText2() {
		return loginText2;
	}
	public void setLoginText2(String loginText2) {
		this.loginText2 = loginText2;
	}
	public String getPrivacyPolicyUrl() {
		return privacyPolicyUrl;
	}
	public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
		this.privacyPolicyUrl = privacyPolicyUrl;
	}
	 
}
