package com.galdario.businessmoney.activity;

/**
 * Shows the forgot-password page of the extra "url".
 */
public class ForgotPasswordActivity extends WebViewActivity {
}
