/*
 * A located text post with its id, author name, avatar, avatar source and creation time.
 */
package elderia.servicesmodels;

import java.util.Date;

public class Shout {


    public int shoutId;
    public double latitude;
    public double longitude;
    public String shoutText;
    public String avatar;
    public String name;
    public String avatarSource;
    public Date created;
}
