/*
 * Plain profile data holder with the same fields as User except that the identifier is spelled
 * userID; it has no logic.
 */
package com.ixnonix.taree2y.login;

public class OldUser {
	public String userID;
	public String name;
    public String userStatus;
    public String icon;
    public String iconSource;
    public String gender;
    public String email;
    public String mobile;
    public boolean hasLocation;
    public double longitude;
    public double latitude;
    public String createdOn;
    public boolean isIncoming;
    public boolean isPending;
    public boolean isBuddy;
    public boolean locationVisible;
}
