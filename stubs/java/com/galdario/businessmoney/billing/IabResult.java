// Stands in for the result of a call to Google Play's in-app billing service, which is not rebuilt.
// Responses use Play's codes: 0 OK, 1 user cancelled, 6 error, 7 item already owned.
package com.galdario.businessmoney.billing;

public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage;
	}
}
