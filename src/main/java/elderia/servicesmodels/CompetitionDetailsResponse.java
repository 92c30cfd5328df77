/*
 * Gson target for a competition detail reply: one CompetitionDetails object plus a list of
 * CompetitionResult entries.
 */
package elderia.servicesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompetitionDetailsResponse {


    @Expose
    @SerializedName("CompetitionDetails")
    private CompetitionDetails competitionDetails;
    /**
     * The list starts as an empty ArrayList. A new instance, or one Gson builds through the
     * default constructor from JSON without this key, returns an empty list, not null. The getter
     * returns this same list object, so callers that change it change this response.
     */
    @Expose
    @SerializedName("CompetitionResult")
    private List<CompetitionResult> competitionResult = new ArrayList<CompetitionResult>();

    /**
     *
     * @return
     * The competitionDetails
     */
    public CompetitionDetails getCompetitionDetails() {
        return competitionDetails;
    }

    /**
     *
     * @param competitionDetails
     * The CompetitionDetails
     */
    public void setCompetitionDetails(CompetitionDetails competitionDetails) {
        this.competitionDetails = competitionDetails;
    }

    /**
     *
     * @return
     * The competitionResult
     */
    public List<CompetitionResult> getCompetitionResult() {
        return competitionResult;
    }

    /**
     *
     * @param competitionResult
     * The CompetitionResult
     */
    public void setCompetitionResult(List<CompetitionResult> competitionResult) {
        this.competitionResult = competitionResult;
    }


}
