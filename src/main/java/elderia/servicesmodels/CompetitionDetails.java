/*
 * Gson-mapped record of one competition: its id, English and Arabic name, description, prize and
 * prize description, area, start and end dates, image and competition links, two flags, a minimum
 * distance and an order value. @SerializedName binds each field to its JSON key. Each *Locale
 * method hands one English and Arabic pair to LocalizationTools.getLocale, which picks the text to
 * show.
 */
package elderia.servicesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.taree2y.tools.LocalizationTools;

public class CompetitionDetails {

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
     * This area id is an Integer, while Edge uses an int and Area uses a String id. Code that
     * matches them must convert.
     */
    @Expose
    @SerializedName("AreaID")
    private Integer areaID;
    @Expose
    @SerializedName("AreaName")
    private String areaName;
    /**
     * Start and end dates stay as the raw strings the service sends. Nothing here parses them, so
     * any date comparison must parse them first.
     */
    @Expose
    @SerializedName("StartDate")
    private String startDate;
    @Expose
    @SerializedName("EndDate")
    private String endDate;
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
     * These flags are boxed Booleans. A missing key leaves null, and testing that null directly in
     * an if unboxes it and throws NullPointerException.
     */
    @Expose
    @SerializedName("Recurring")
    private Boolean recurring;
    @Expose
    @SerializedName("Metric")
    private Boolean metric;
    /**
     * A missing MinKM key leaves null, so check it before doing arithmetic or unboxing.
     */
    @Expose
    @SerializedName("MinKM")
    private Integer minKM;
    @Expose
    @SerializedName("UserOrder")
    private Integer userOrder;

    /**
     *
     * @return
     * The iD
     */
    public Integer getID() {
        return iD;
    }

    /**
     *
     * @param iD
     * The ID
     */
    public void setID(Integer iD) {
        this.iD = iD;
    }

    /**
     * Passes the English name first and the Arabic name second. LocalizationTools decides which
     * one wins, and either may be null if its key was absent.
     */
    public String getNameLocale()
    {
        return LocalizationTools.getLocale(this.nameEn, this.nameAr);
    }

    /**
     *
     * @return
     * The nameEn
     */
    public String getNameEn() {
        return nameEn;
    }

    /**
     *
     * @param nameEn
     * The Name_En
     */
    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    /**
     *
     * @return
     * The nameAr
     */
    public String getNameAr() {
        return nameAr;
    }

    /**
     *
     * @param nameAr
     * The Name_Ar
     */
    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }


    /**
     * Makes the same English-or-Arabic choice for the description pair.
     */
    public String getDescriptionLocale()
    {
        return LocalizationTools.getLocale(this.descriptionEn, this.descriptionAr);
    }
    /**
     *
     * @return
     * The descriptionEn
     */
    public String getDescriptionEn() {
        return descriptionEn;
    }

    /**
     *
     * @param descriptionEn
     * The Description_En
     */
    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    /**
     *
     * @return
     * The descriptionAr
     */
    public String getDescriptionAr() {
        return descriptionAr;
    }

    /**
     *
     * @param descriptionAr
     * The Description_Ar
     */
    public void setDescriptionAr(String descriptionAr) {
        this.descriptionAr = descriptionAr;
    }

    /**
     *
     * @return
     * The areaID
     */
    public Integer getAreaID() {
        return areaID;
    }

    /**
     *
     * @param areaID
     * The AreaID
     */
    public void setAreaID(Integer areaID) {
        this.areaID = areaID;
    }

    /**
     *
     * @return
     * The areaName
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     *
     * @param areaName
     * The AreaName
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     *
     * @return
     * The startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     *
     * @param startDate
     * The StartDate
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     *
     * @return
     * The endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     *
     * @param endDate
     * The EndDate
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }


    /**
     * Localized prize text, and the only reader of prizeEn in this class.
     */
    public String getPrizeLocale()
    {
        return LocalizationTools.getLocale(this.prizeEn, this.prizeAr);
    }

    /**
     *
     * @param prizeEn
     * The Prize_En
     */
    public void setPrizeEn(String prizeEn) {
        this.prizeEn = prizeEn;
    }

    /**
     *
     * @return
     * The prizeAr
     */
    public String getPrizeAr() {
        return prizeAr;
    }

    /**
     *
     * @param prizeAr
     * The Prize_Ar
     */
    public void setPrizeAr(String prizeAr) {
        this.prizeAr = prizeAr;
    }

    /**
     * Localized prize description, and the only reader of prizeDescEn here.
     */
    public String getPrizeDescLocale()
    {
        return LocalizationTools.getLocale(this.prizeDescEn, this.prizeDescAr);
    }

    /**
     *
     * @param prizeDescEn
     * The PrizeDesc_En
     */
    public void setPrizeDescEn(String prizeDescEn) {
        this.prizeDescEn = prizeDescEn;
    }

    /**
     *
     * @return
     * The prizeDescAr
     */
    public String getPrizeDescAr() {
        return prizeDescAr;
    }

    /**
     *
     * @param prizeDescAr
     * The PrizeDesc_Ar
     */
    public void setPrizeDescAr(String prizeDescAr) {
        this.prizeDescAr = prizeDescAr;
    }

    /**
     *
     * @return
     * The imageURL
     */
    public String getImageURL() {
        return imageURL;
    }

    /**
     *
     * @param imageURL
     * The ImageURL
     */
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     *
     * @return
     * The competitionURL
     */
    public String getCompetitionURL() {
        return competitionURL;
    }

    /**
     *
     * @param competitionURL
     * The CompetitionURL
     */
    public void setCompetitionURL(String competitionURL) {
        this.competitionURL = competitionURL;
    }

    /**
     *
     * @return
     * The recurring
     */
    public Boolean getRecurring() {
        return recurring;
    }

    /**
     *
     * @param recurring
     * The Recurring
     */
    public void setRecurring(Boolean recurring) {
        this.recurring = recurring;
    }

    /**
     *
     * @return
     * The metric
     */
    public Boolean getMetric() {
        return metric;
    }

    /**
     *
     * @param metric
     * The Metric
     */
    public void setMetric(Boolean metric) {
        this.metric = metric;
    }

    /**
     *
     * @return
     * The minKM
     */
    public Integer getMinKM() {
        return minKM;
    }

    /**
     *
     * @param minKM
     * The MinKM
     */
    public void setMinKM(Integer minKM) {
        this.minKM = minKM;
    }

    /**
     *
     * @return
     * The userOrder
     */
    public Integer getUserOrder() {
        return userOrder;
    }

    /**
     *
     * @param userOrder
     * The UserOrder
     */
    public void setUserOrder(Integer userOrder) {
        this.userOrder = userOrder;
    }


}
