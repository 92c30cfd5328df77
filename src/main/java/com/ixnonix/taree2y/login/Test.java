package com.ixnonix.taree2y.login;

public class Test {
	
	public LoginResult LoginResult;
}
