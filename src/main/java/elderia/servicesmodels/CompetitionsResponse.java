/*
 * Gson-mapped entry for one competition in a list reply. It has the same keys as
 * CompetitionDetails plus CurrentDateTime and TotalDistance. @SerializedName binds each field to
 * its JSON key. The *Locale methods hand each English and Arabic pair (name, description, prize,
 * prize description) to LocalizationTools.getLocale to choose the text to show. Unlike
 * CompetitionDetails, every English and Arabic field here also has its own plain getter.
 */
package elderia.servicesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.taree2y.tools.LocalizationTools;

public class CompetitionsResponse {


    @Expose
    @SerializedName("ID")
    private Integer iD;
    @Expose
    @SerializedName("Name_En")
    private String nameEn;
    @Expose
    @SerializedName("Name_Ar")
    private String nameAr;
    @Expose
    @SerializedName("Description_En")
    private String descriptionEn;
    @Expose
    @SerializedName("Description_Ar")
    private String descriptionAr;
    /**
     * The area comes as an Integer id plus a single areaName with no Arabic pair, so the name is
     * shown as the service sent it.
     */
    @Expose
    @SerializedName("AreaID")
    private Integer areaID;
    @Expose
    @SerializedName("AreaName")
    private String areaName;
    /**
     * StartDate, EndDate and CurrentDateTime below all stay as raw strings. No parsing or time
     * zone handling happens here, so comparing them means parsing all three in the service's
     * format first.
     */
    @Expose
    @SerializedName("StartDate")
    private String startDate;
    @Expose
    @SerializedName("EndDate")
    private String endDate;
    @Expose
    @SerializedName("CurrentDateTime")
    private String currentDateTime;
    /**
     * English and Arabic prize texts are stored separately. The plain getters return one side, and
     * getPrizeLocale returns the chosen one.
     */
    @Expose
    @SerializedName("Prize_En")
    private String prizeEn;
    @Expose
    @SerializedName("Prize_Ar")
    private String prizeAr;
    @Expose
    @SerializedName("PrizeDesc_En")
    private String prizeDescEn;
    @Expose
    @SerializedName("PrizeDesc_Ar")
    private String prizeDescAr;
    @Expose
    @SerializedName("ImageURL")
    private String imageURL;
    @Expose
    @SerializedName("CompetitionURL")
    private String competitionURL;
    /**
     * These are boxed Booleans. A missing key leaves null, and using that null directly in a
     * condition unboxes it and throws NullPointerException.
     */
    @Expose
    @SerializedName("Recurring")
    private Boolean recurring;
    @Expose
    @SerializedName("Metric")
    private Boolean metric;
    /**
     * A missing MinKM key leaves null, so check before arithmetic.
     */
    @Expose
    @SerializedName("MinKM")
    private Integer minKM;
    /**
     * UserOrder is boxed like the rest and is null when the service leaves the key out.
     */
    @Expose
    @SerializedName("UserOrder")
    private Integer userOrder;
    /**
     * A missing TotalDistance key leaves null.
     */
    @Expose
    @SerializedName("TotalDistance")
    private Double totalDistance;

    /**
     * 
     * @return
     *     The iD
     */
    public Integer getID() {
        return iD;
    }

    /**
     * 
     * @param iD
     *     The ID
     */
    public void setID(Integer iD) {
        this.iD = iD;
    }

    /**
     * Passes nameEn and nameAr, in that order, to LocalizationTools.getLocale. Either may be null
     * if the service left that key out, and what comes back then depends on that helper.
     */
    public String getNameLocale()
    {
        return LocalizationTools.getLocale(this.nameEn, this.nameAr);
    }


    /**
     * 
     * @return
     *     The nameEn
     */
    public String getNameEn() {
        return nameEn;
    }

    /**
     * 
     * @param nameEn
     *     The Name_En
     */
    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    /**
     * 
     * @return
     *     The nameAr
     */
    public String getNameAr() {
        return nameAr;
    }

    /**
     * 
     * @param nameAr
     *     The Name_Ar
     */
    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }




    /**
     * Applies the same English-or-Arabic selection to the description pair.
     */
    public String getDescriptionLocale()
    {
        return LocalizationTools.getLocale(this.descriptionEn, this.descriptionAr);
    }
    /**
     * 
     * @return
     *     The descriptionEn
     */
    public String getDescriptionEn() {
        return descriptionEn;
    }

    /**
     * 
     * @param descriptionEn
     *     The Description_En
     */
    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    /**
     * 
     * @return
     *     The descriptionAr
     */
    public String getDescriptionAr() {
        return descriptionAr;
    }

    /**
     * 
     * @param descriptionAr
     *     The Description_Ar
     */
    public void setDescriptionAr(String descriptionAr) {
        this.descriptionAr = descriptionAr;
    }

    /**
     * 
     * @return
     *     The areaID
     */
    public Integer getAreaID() {
        return areaID;
    }

    /**
     * 
     * @param areaID
     *     The AreaID
     */
    public void setAreaID(Integer areaID) {
        this.areaID = areaID;
    }

    /**
     * 
     * @return
     *     The areaName
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * 
     * @param areaName
     *     The AreaName
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * 
     * @return
     *     The startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * 
     * @param startDate
     *     The StartDate
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * 
     * @return
     *     The endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * 
     * @param endDate
     *     The EndDate
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * 
     * @return
     *     The currentDateTime
     */
    public String getCurrentDateTime() {
        // Returns the unparsed string exactly as received.
        return currentDateTime;
    }

    /**
     * 
     * @param currentDateTime
     *     The CurrentDateTime
     */
    public void setCurrentDateTime(String currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    /**
     * Localized prize text. getPrizeEn and getPrizeAr still give each side on its own.
     */
    public String getPrizeLocale()
    {
        return LocalizationTools.getLocale(this.prizeEn, this.prizeAr);
    }

    /**
     * 
     * @return
     *     The prizeEn
     */
    public String getPrizeEn() {
        return prizeEn;
    }

    /**
     * 
     * @param prizeEn
     *     The Prize_En
     */
    public void setPrizeEn(String prizeEn) {
        this.prizeEn = prizeEn;
    }

    /**
     * 
     * @return
     *     The prizeAr
     */
    public String getPrizeAr() {
        return prizeAr;
    }

    /**
     * 
     * @param prizeAr
     *     The Prize_Ar
     */
    public void setPrizeAr(String prizeAr) {
        this.prizeAr = prizeAr;
    }

    /**
     * Localized prize description, built from prizeDescEn and prizeDescAr.
     */
    public String getPrizeDescLocale()
    {
        return LocalizationTools.getLocale(this.prizeDescEn, this.prizeDescAr);
    }

    /**
     * 
     * @return
     *     The prizeDescEn
     */
    public String getPrizeDescEn() {
        return prizeDescEn;
    }

    /**
     * 
     * @param prizeDescEn
     *     The PrizeDesc_En
     */
    public void setPrizeDescEn(String prizeDescEn) {
        this.prizeDescEn = prizeDescEn;
    }

    /**
     * 
     * @return
     *     The prizeDescAr
     */
    public String getPrizeDescAr() {
        return prizeDescAr;
    }

    /**
     * 
     * @param prizeDescAr
     *     The PrizeDesc_Ar
     */
    public void setPrizeDescAr(String prizeDescAr) {
        this.prizeDescAr = prizeDescAr;
    }

    /**
     * 
     * @return
     *     The imageURL
     */
    public String getImageURL() {
        return imageURL;
    }

    /**
     * 
     * @param imageURL
     *     The ImageURL
     */
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * 
     * @return
     *     The competitionURL
     */
    public String getCompetitionURL() {
        return competitionURL;
    }

    /**
     * 
     * @param competitionURL
     *     The CompetitionURL
     */
    public void setCompetitionURL(String competitionURL) {
        this.competitionURL = competitionURL;
    }

    /**
     * 
     * @return
     *     The recurring
     */
    public Boolean getRecurring() {
        return recurring;
    }

    /**
     * 
     * @param recurring
     *     The Recurring
     */
    public void setRecurring(Boolean recurring) {
        this.recurring = recurring;
    }

    /**
     * 
     * @return
     *     The metric
     */
    public Boolean getMetric() {
        return metric;
    }

    /**
     * 
     * @param metric
     *     The Metric
     */
    public void setMetric(Boolean metric) {
        this.metric = metric;
    }

    /**
     * 
     * @return
     *     The minKM
     */
    public Integer getMinKM() {
        return minKM;
    }

    /**
     * 
     * @param minKM
     *     The MinKM
     */
    public void setMinKM(Integer minKM) {
        this.minKM = minKM;
    }

    /**
     * 
     * @return
     *     The userOrder
     */
    public Integer getUserOrder() {
        return userOrder;
    }

    /**
     * 
     * @param userOrder
     *     The UserOrder
     */
    public void setUserOrder(Integer userOrder) {
        this.userOrder = userOrder;
    }

    /**
     * 
     * @return
     *     The totalDistance
     */
    public Double getTotalDistance() {
        return totalDistance;
    }

    /**
     * 
     * @param totalDistance
     *     The TotalDistance
     */
    public void setTotalDistance(Double totalDistance) {
        this.totalDistance = totalDistance;
    }


}
