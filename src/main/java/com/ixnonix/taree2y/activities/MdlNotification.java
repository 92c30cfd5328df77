/*
 * Plain data holder for one notification's display fields, without behavior.
 */
package com.ixnonix.taree2y.activities;

class MdlNotification {

    public String userName;
    public String partOfComment;
    public String locationName;
    public int notificationType;
    public String time;

}
