/*
 * Holds a login reply under lowercase field names with a single serverTimeDifference; the copy
 * constructor copies fields shallowly, so both instances share one userInfo object.
 */
package com.ixnonix.taree2y.login;

public class LoginResultJson {
	public String userID;
	public boolean isValid;
	public String userToken;
	public User userInfo;
	public long serverTimeDifference;
	
	public LoginResultJson(LoginResultJson loginResultJson) {
		super();
		copyFrom(loginResultJson);
	}
	
	public LoginResultJson() {
	}
	
	private void copyFrom(LoginResultJson loginResultJson) {
		userID = loginResultJson.userID;
		isValid = loginResultJson.isValid;
		userToken = loginResultJson.userToken;
		userInfo = loginResultJson.userInfo;
		serverTimeDifference = loginResultJson.serverTimeDifference;
	}
}
