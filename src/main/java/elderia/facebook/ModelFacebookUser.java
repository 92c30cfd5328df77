/*
 * Declares a Facebook user model type that has no members.
 */
package elderia.facebook;

public class ModelFacebookUser {

}
