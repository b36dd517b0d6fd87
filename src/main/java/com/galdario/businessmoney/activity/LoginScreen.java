/*
 * Collects a username and password, checks for a network, and sends an authentication request
 * through PdfServerRequest, with the result coming back through the VolleyInterface callbacks. The
 * intro texts, field labels and forgot-password URL come from extras on the launching intent.
 * isauthenticateUserCalled is set when a request starts and cleared by the first callback, so each
 * attempt handles one success or one error. A parsed success sets RESULT_FIRST_USER, marks the app
 * for refresh, stores isLogin=1, discards the viewer's cached list and finishes.
 */
package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galdario.businessmoney.AppDelegate;
import com.galdario.businessmoney.R;
import com.galdario.businessmoney.util.OneComAppPrefs;
import com.galdario.businessmoney.util.PdfServerRequest;
import com.galdario.businessmoney.util.ResponseParser;
import com.galdario.businessmoney.util.VolleyInterface;
import com.flurry.android.FlurryAgent;

public class LoginScreen extends Activity implements View.OnClickListener, VolleyInterface{
	
	private Button back, login, forgotPassword;
	private EditText userName, password;
	private String uname, pass, guid;
	private OneComAppPrefs appPrefs;
	private ProgressDialog authenticating;
	
	PdfServerRequest pdfServerRequest;
	String unLabel, pssLabel;
	
	private boolean isTablet ;
	String loginText1;
	String loginText2;
	private TextView loginTextView1;
    private TextView loginTextView2;
    private TextView userNameTextLabel;
    private TextView passwordTextLabel;
    /**
     * Screen size in pixels, read in onCreate before initUI sizes the input fields from the width.
     */
    int width, height;
    String forgotPassworUrl;
	/**
	 * Texts shared by the network and server error dialogs.
	 */
	public static final String MSG_OK_TEXT = "OK",
			CONNECTION_ERROR_MESSAGE = "Error occured while connecting to server. \nPlease try again.",
			CONNECTION_ERROR_TITLE = "Connection error",
			SERVER_ERROR_MESSAGE = "Fault error at server.",
			SERVER_ERROR_TITLE = "Server error";
			
	/**
	 * Ties callbacks to an attempt started here. It is set in doInBackground and cleared by
	 * notifySuccess or notifyError.
	 */
	public boolean isauthenticateUserCalled = false;	
	 VolleyInterface mResultCallback = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginscreen);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		
		appPrefs = OneComAppPrefs.getSingleInstance();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		CustomPDFViewerActivity.LOG.debug("\nEntered in login screen");	
		// initUI must run after width is read and before the extras are applied, because it
		// assigns the views set below.
		initUI();
		Intent mIntent = getIntent();
		if(mIntent != null)
		{
			
			loginText1 = mIntent.getStringExtra("LoginText1");
			
			loginText2 = mIntent.getStringExtra("LoginText2");
			
			unLabel = mIntent.getStringExtra("UserName");
			pssLabel = mIntent.getStringExtra("Password");
			
			loginTextView1.setText(loginText1);
			loginTextView2.setText(loginText2);
			userNameTextLabel.setText(unLabel);
			passwordTextLabel.setText(pssLabel);
			
			forgotPassworUrl = mIntent.getStringExtra("ForgotPasswordUrl");
			// An empty URL hides the button. Otherwise the button opens ForgotPasswordActivity
			// with this URL.
			if(forgotPassworUrl.equals(""))
			{
				forgotPassword.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	  protected void onStart() {
	    super.onStart();
	    // Called when the activity is about to start interacting with the user.
	    FlurryAgent.setReportLocation(true);
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	  }
	
	@Override
	  protected void onStop() {
	    super.onStop();
	    // Called when the activity is no longer visible to the user.
	    FlurryAgent.onEndSession(this);
	  }
	
	private void initUI()
	{
		login = (Button)findViewById(R.id.btn_login);
		login.setOnClickListener(this);
		back = (Button)findViewById(R.id.btn_cancel);
		back.setOnClickListener(this);
		
		forgotPassword = (Button)findViewById(R.id.forgotPassword);
				forgotPassword.setOnClickListener(this);
		loginTextView1 = (TextView)findViewById(R.id.loginText1);
		loginTextView2 = (TextView)findViewById(R.id.loginText2);
		userNameTextLabel = (TextView)findViewById(R.id.lbl_username1);
		passwordTextLabel = (TextView)findViewById(R.id.lbl_password1);
		userName = (EditText)findViewById(R.id.edit_username);
		password = (EditText)findViewById(R.id.edit_password);
		// Tablet with width 1200: fields are 600 px wide and labels get a 300 px left margin.
		// Phone with width 1080: fields are 864 px wide and margins are 108 px.
		if(isTablet)
		{
			userName.getLayoutParams().width = (int) (width*0.5);
			password.getLayoutParams().width = (int) (width*0.5);
			
			ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams) userNameTextLabel.getLayoutParams();
			mlp1.setMargins((int) (width*0.25), 0, 0, 0);
			 userNameTextLabel.setLayoutParams( mlp1 );
			 
			 ViewGroup.MarginLayoutParams passl1 = (ViewGroup.MarginLayoutParams) passwordTextLabel.getLayoutParams();
			 passl1.setMargins((int) (width*0.25), 0, 0, 0);
			 passwordTextLabel.setLayoutParams( passl1 );
			 
		}
		else
		{
			userName.getLayoutParams().width = (int) (width*0.8);
			password.getLayoutParams().width = (int) (width*0.8);
			ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams) userNameTextLabel.getLayoutParams();
			mlp1.setMargins((int) (width*0.10), 0, 0, 0);
			 userNameTextLabel.setLayoutParams( mlp1 );
			 
			 ViewGroup.MarginLayoutParams passl1 = (ViewGroup.MarginLayoutParams) passwordTextLabel.getLayoutParams();
			 passl1.setMargins((int) (width*0.10), 0, 0, 0);
			 passwordTextLabel.setLayoutParams( passl1 );
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v == login){
			Log.d("Message","In Login");
			 uname = userName.getText().toString().trim();
			 pass = password.getText().toString().trim();
			 guid = appPrefs.getAppPrefs().getString("guid", "");
			
			
			// Both values are trimmed, so input of only spaces counts as empty and shows the
			// "valid credentials" alert.
			if(uname.length() > 0 && pass.length() > 0){
				
				boolean networkAvailable = false;
      		  	AppDelegate apd = (AppDelegate) this.getApplication();
	    		 networkAvailable = apd.isNetworkAvailable(this.getApplicationContext());
				
	    		 if (networkAvailable)
	    		 {
	    			 CustomPDFViewerActivity.LOG.debug("\nAfter entering username and password webservice call is made to server to authenticateuser");	    		
					 // onPreExecute shows the progress dialog on the UI thread before the request
					 // is made.
					 new AuthenticUser().execute();
	    		
	    		 }
	    		 else
	    		 {
	    		 	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		 	builder.setMessage("Network connection not available.").setTitle(CONNECTION_ERROR_TITLE)
	    		 		.setCancelable( false )
	    		 		.setPositiveButton( MSG_OK_TEXT,
	    		 			new DialogInterface.OnClickListener() {
	    		 				public void onClick(DialogInterface dialog, int whichButton)
	    		 				{
	    		 					dialog.dismiss();
	    		 				}
	    		 			}
	    		 		);
	    		 	AlertDialog alert = builder.create();
	    		 	alert.show();
	    		 }	
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 		builder.setMessage("Please provide valid credentials.")
		 		   .setCancelable(false)
		 		   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		 			   public void onClick(DialogInterface dialog, int id) {
		 			        dialog.dismiss();
		 				  }
		 				});
		 		builder.create().show();
			}
		}
		else if(v == back){
			finish();
		}
		else if(v == forgotPassword)
		{
			Intent ii = new Intent(this, ForgotPasswordActivity.class);
			ii.putExtra("url", forgotPassworUrl);
			startActivity(ii);
		}
	}

	
	@Override
	public void notifySuccess(String response) {
		 // Ignores callbacks that don't belong to an attempt started from this screen.
		 if(isauthenticateUserCalled)
		 {
			 isauthenticateUserCalled = false;
			 authenticateUserPostExecuteMethod(response);
		 }
	}


	@Override
	public void notifyError(VolleyError error) {
		if(isauthenticateUserCalled)
		{
			isauthenticateUserCalled = false;
			if (authenticating != null)
				authenticating.dismiss();
			// In Volley, a non-null networkResponse means the server replied with an error status
			// and gives the server-error dialog. Null means no reply came and gives the
			// connection-error dialog.
			boolean server = error.networkResponse != null;
			new AlertDialog.Builder(this).setTitle(server ? SERVER_ERROR_TITLE : CONNECTION_ERROR_TITLE)
				.setMessage(server ? SERVER_ERROR_MESSAGE : CONNECTION_ERROR_MESSAGE).setPositiveButton(MSG_OK_TEXT, null).create().show();
		}
	}
	
	/**
	 * Dismisses the progress dialog and trims the response. "invalid" shows the credentials alert.
	 * A response that ResponseParser accepts completes the login. Any other response leaves the
	 * user on this screen with no message.
	 */
	public void authenticateUserPostExecuteMethod(String response)
	{
		if (authenticating != null)
			authenticating.dismiss();
			
		response = response.trim();
		if(response != null)
		{
			if (response.equals("invalid"))
			{
				displayErrorAlert().show();
			}
			else if (ResponseParser.parseAuthenticateUserResponse(response))
			{
				setResult(RESULT_FIRST_USER);	
				((AppDelegate) this.getApplication()).setRefresh(true);
				// commit writes isLogin=1 to the prefs file synchronously before the screen
				// finishes.
				this.getSharedPreferences( "com.galdario.businessmoney", Context.MODE_PRIVATE).edit().putInt( "isLogin", 1).commit();
				// Tablets and phones keep separate viewer caches, so only the cache for this
				// device type is set to null.
				if(isTablet)
				{
					CustomPDFViewerActivity.pdfInfoArrayCache = null;
				}
				else
				{
					CustomPDFViewerActivity.pdfInfoCache = null;
				}
				finish();
			}			
		}
	}
	
	/**
	 * Shows the progress dialog and sends the request. The dialog is dismissed in the callbacks or
	 * on an exception, not in onPostExecute.
	 */
	private class AuthenticUser extends  AsyncTask<Void, Integer, Void>
	{
		String response;

		@Override
		protected void onPreExecute() {
			
			/*let the user know the sign in is in progress*/
			authenticating = new ProgressDialog( LoginScreen.this );
			authenticating.requestWindowFeature( Window.FEATURE_NO_TITLE );
			authenticating.setMessage( "Authenticating......" );
			authenticating.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				
				// Set before the request so the callback it triggers passes the guard in
				// notifySuccess and notifyError.
				isauthenticateUserCalled = true;
				 PdfServerRequest.authenticateUser(uname, pass, guid, LoginScreen.this, LoginScreen.this);
			} 
			catch (Exception e) {
				if (authenticating != null)
					authenticating.dismiss();
			    e.printStackTrace();
			    CustomPDFViewerActivity.LOG.debug(e.getMessage());
				CustomPDFViewerActivity.LOG.debug("Exception occured while getting the response of authenticateUser in Login Screen ");
				
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void unused) {			
			super.onPostExecute(unused);
		}	
	}

	/**
	 * Returns the dialog without showing it. The caller calls show().
	 */
	private AlertDialog displayErrorAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Invalid Credentials").setMessage("Please provide correct username and password.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				dialog.dismiss();
				
			}
		});
		
		return builder.create();
	}
	
}
