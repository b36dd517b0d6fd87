package com.galdario.businessmoney.util;

import com.android.volley.VolleyError;

/**
 * Callback of the asynchronous server requests in PdfServerRequest, answered on the main thread.
 */
public interface VolleyInterface {

	void notifySuccess(String response);

	void notifyError(VolleyError error);
}
