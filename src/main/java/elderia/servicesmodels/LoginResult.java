/*
 * Holds a login outcome: user id, validity flag, token, user details and the difference between
 * server time and local time.
 */
package elderia.servicesmodels;

public class LoginResult {

	public String userID;
	public boolean isValid;
	public String userToken;

	// info for user saved to init the application
	public User userInfo;

	public long serverTimeDifference;

	public LoginResult() {

	}

	/**
	 * Copies every field, but userInfo is the same object as in the source, not a duplicate.
	 */
	public LoginResult(LoginResult copy) {
		copyFrom(copy);
	}

	private void copyFrom(LoginResult copy) {
		this.userID = copy.userID;
		this.isValid = copy.isValid;
		this.userToken = copy.userToken;
		this.userInfo = copy.userInfo;
		this.serverTimeDifference = copy.serverTimeDifference;
	}
}
