/*
 * Sign-up response with success and error as text, plus the user id and token.
 */
package elderia.servicesmodels;

public class SignupResult {


    public String Successful;
    public String Error;
    public String UserId;
    public String UserToken;
}
