package elderia.servicesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user's standing in a competition.
 */
public class CompetitionResult {

    @Expose
    @SerializedName("UserName")
    private String userName;
    @Expose
    @SerializedName("UserID")
    private String userID;
    @Expose
    @SerializedName("TotalDistance")
    private Double totalDistance;
    @Expose
    public String UserIconURL;

    public String getUserName() {
        return userName;
    }

    public String getUserID() {
        return userID;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }
}
