/*
 * Receives the payment result: success, or failure with a reason.
 */
package com.sollarix.a8h5pay;

public interface A8H5PayCallback {
	
	void paySuccess();
	
	void payFail(String failInfo);
	
}
