/*
 * Holds a login reply in one public field of type LoginResult.
 */
package com.ixnonix.taree2y.login;

public class LoginResponse {
	
	public LoginResult LoginResult;
}
