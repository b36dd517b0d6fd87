/*
 * Form screen asking for first name, last name and email, with Submit and No Thanks buttons.
 * onCreate reads the tablet flag and screen width before initUI, because initUI sizes the fields
 * from them. A Flurry session spans onStart to onStop. On Submit, any empty field shows a toast;
 * No Thanks closes the screen.
 */
package com.galdario.businessmoney.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdario.businessmoney.R;
import com.flurry.android.FlurryAgent;

public class DataCaptureScreen extends Activity implements View.OnClickListener {
	
	private EditText		firstName, lastName, email;
	private Button			submit, noThanks;
	private boolean			isTablet;
	private int				width;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_datacapture);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		width = getResources().getDisplayMetrics().widthPixels;
		CustomPDFViewerActivity.LOG.info("In Data Capture Screen");
		initUI();
		
	};
	
	private void initUI() {
		firstName = (EditText) findViewById(R.id.edtFirstName);
		lastName = (EditText) findViewById(R.id.edtLastName);
		email = (EditText) findViewById(R.id.edtEmail);
		
		if (isTablet) {
			// On tablets the fields take half the screen width. For example, a width of 1200 px
			// gives 600 px.
			firstName.getLayoutParams().width = (int) (width * 0.5);
			lastName.getLayoutParams().width = (int) (width * 0.5);
			email.getLayoutParams().width = (int) (width * 0.5);
		} else {
			// On phones the fields take 80 percent of the width. For example, 720 px gives 576 px.
			firstName.getLayoutParams().width = (int) (width * 0.8);
			lastName.getLayoutParams().width = (int) (width * 0.8);
			email.getLayoutParams().width = (int) (width * 0.8);
		}
		
		submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
		noThanks = (Button) findViewById(R.id.btn_nothanks);
		noThanks.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setReportLocation(true);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onClick(View view) {
		if (view == submit) {
			String fname = firstName.getText().toString().trim();
			String lname = lastName.getText().toString().trim();
			String mEmail = email.getText().toString().trim();
			// Values are trimmed first, so a field holding only spaces counts as empty.
			if (fname.length() <= 0 || lname.length() <= 0 || mEmail.length() <= 0) {
				Toast.makeText(DataCaptureScreen.this, "All fields are mandatory", Toast.LENGTH_LONG).show();
			}
		} else if (view == noThanks) {
			finish();
			
		}
		
	}
	
}
