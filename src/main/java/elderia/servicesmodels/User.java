/*
 * A user profile with contact details, position, icon, status and relation flags such as pending,
 * incoming and buddy. latitude and longitude are primitive doubles that cannot be null, and
 * hasLocation is kept as a separate flag beside them.
 */
package elderia.servicesmodels;

import java.util.Date;

public class User {


    public String userID;
    public String name;
    public String mobile;
    public double latitude;
    public double longitude;
    public boolean hasLocation;
    public String email;
    public String gender;
    public Date createdOn;
    public String icon;
    public String iconSource;
    public String userStatus;
    public boolean locationVisible;
    public boolean isPending;
    public boolean isIncoming;

    public boolean isBuddy;


}
