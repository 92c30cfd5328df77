/*
 * Holds one login outcome: identity, token, validity, error text, user profile and server time
 * offsets, plus isRegistered, which callers set locally after parsing.
 */
package com.ixnonix.taree2y.login;

public class LoginResult {
	public String UserId;
	public boolean IsValid;
	public String UserToken;
	public String Error;
	public User User;
	public long TimeDifferenceMilliSeconds;
	public long TimeDifferenceSeconds;
    public boolean isRegistered;

	public LoginResult(LoginResult loginResult) {
		super();
		copyFrom(loginResult);
	}
	
	public LoginResult() {
	}
	
	/**
	 * Shallow copy: both instances end up sharing the same User object.
	 */
	private void copyFrom(LoginResult loginResult) {
		UserId = loginResult.UserId;
		IsValid = loginResult.IsValid;
		UserToken = loginResult.UserToken;
		Error = loginResult.Error;
		User = loginResult.User;
		TimeDifferenceMilliSeconds = loginResult.TimeDifferenceMilliSeconds;
		TimeDifferenceSeconds = loginResult.TimeDifferenceSeconds;
		isRegistered = loginResult.isRegistered;
	}


}
