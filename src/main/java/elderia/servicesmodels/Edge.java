/*
 * Gson-mapped edge record from the service. It holds ids, English and Arabic names, landmark type
 * and subtype, landmark geometry, and a center point both as an object and as separate longitude
 * and latitude doubles. It also has the area id and names, a distance and a list of segment
 * points. getNameLocale and getAreaNameLocale let LocalizationTools.getLocale choose between each
 * English and Arabic pair.
 */
package elderia.servicesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.taree2y.tools.LocalizationTools;

import java.util.ArrayList;
import java.util.List;

public class Edge {

    /**
     * Package-private with only a getter. Code outside this package cannot assign it, while Gson
     * sets it by reflection. As a primitive double, a missing key gives 0.0.
     */
    @Expose
    @SerializedName("Distance")
    double distance;
    /**
     * The ids are primitive int and long, so an absent key leaves 0, and 0 cannot be told apart
     * from a missing value.
     */
    @Expose
    @SerializedName("EdgeID")
    private int edgeID;
    @Expose
    @SerializedName("NodeID")
    private long nodeID;
    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("NameAr")
    private String nameAr;

    @Expose
    @SerializedName("LandmarkType")
    private String landmarkType;
    @Expose
    @SerializedName("LandmarkSubType")
    private String landmarkSubType;
    @Expose
    @SerializedName("LandmarkGeo")
    private LandmarkGeo landmarkGeo;
    @Expose
    @SerializedName("CenterPoint")
    private CenterPoint centerPoint;
    @Expose
    @SerializedName("AreaID")
    private int areaID;
    
    
    @Expose    
    @SerializedName("AreaName")
    private String areaName;
    
    /**
     * This field name starts with a capital A, but its accessors are still getAreaNameAr and
     * setAreaNameAr.
     */
    @Expose
    @SerializedName("AreaNameAr")
    private String AreaNameAr;
    
    /**
     * The center is also filled as two plain doubles, from keys separate from the CenterPoint
     * object. Each is 0.0 when its key is absent, and nothing keeps them in step with centerPoint.
     */
    @Expose
    @SerializedName("CenterPointLong")
    private double centerPointLong;
    @Expose
    @SerializedName("CenterPointLat")
    private double centerPointLat;
    @Expose
    private List<SegmentPoint> segmentPoints = new ArrayList<SegmentPoint>();

    public double getDistance()
    {return  distance;}
    /**
     *
     * @return
     * The area name in the current locale
     */
    public  String getAreaNameLocale()
    {return  LocalizationTools.getLocale(this.areaName, this.AreaNameAr);}

    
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
     *     The areaNameAr
     */
    public String getAreaNameAr() {
        return AreaNameAr;
    }

    /**
     * 
     * @param areaNameAr
     *     The AreaNameAr
     */
    public void setAreaNameAr(String areaNameAr) {
        this.AreaNameAr = areaNameAr;
    }
    
    /**
     * 
     * @return
     *     The edgeID
     */
    public int getEdgeID() {
        return edgeID;
    }

    /**
     * 
     * @param edgeID
     *     The EdgeID
     */
    public void setEdgeID(int edgeID) {
        this.edgeID = edgeID;
    }

    /**
     * 
     * @return
     *     The nodeID
     */
    public long getNodeID() {
        return nodeID;
    }

    /**
     * 
     * @param nodeID
     *     The NodeID
     */
    public void setNodeID(long nodeID) {
        this.nodeID = nodeID;
    }

    /**
     * Picks between name and nameAr. Either may be null when the service omitted that key.
     */
    public String getNameLocale()
    {
        return LocalizationTools.getLocale(this.name, this.nameAr);
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The Name
     */
    public void setName(String name) {
        this.name = name;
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
     *     The NameAr
     */
    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }



    /**
     * 
     * @return
     *     The landmarkType
     */
    public String getLandmarkType() {
        return landmarkType;
    }

    /**
     * 
     * @param landmarkType
     *     The LandmarkType
     */
    public void setLandmarkType(String landmarkType) {
        this.landmarkType = landmarkType;
    }

    /**
     * 
     * @return
     *     The landmarkSubType
     */
    public String getLandmarkSubType() {
        return landmarkSubType;
    }

    /**
     * 
     * @param landmarkSubType
     *     The LandmarkSubType
     */
    public void setLandmarkSubType(String landmarkSubType) {
        this.landmarkSubType = landmarkSubType;
    }

    /**
     * 
     * @return
     *     The landmarkGeo
     */
    public LandmarkGeo getLandmarkGeo() {
        return landmarkGeo;
    }

    /**
     * 
     * @param landmarkGeo
     *     The LandmarkGeo
     */
    public void setLandmarkGeo(LandmarkGeo landmarkGeo) {
        this.landmarkGeo = landmarkGeo;
    }

    /**
     * 
     * @return
     *     The centerPoint
     */
    public CenterPoint getCenterPoint() {
        return centerPoint;
    }

    /**
     * 
     * @param centerPoint
     *     The CenterPoint
     */
    public void setCenterPoint(CenterPoint centerPoint) {
        this.centerPoint = centerPoint;
    }

    public int getAreaID() {
		return areaID;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	/**
	 * Returns the list itself, so changes made by the caller change this edge's points.
	 */
	public List<SegmentPoint> getSegmentPoints() {
		return segmentPoints;
	}

	public void setSegmentPoints(List<SegmentPoint> segmentPoints) {
		this.segmentPoints = segmentPoints;
	}

    public double getCenterPointLong() {
        return centerPointLong;
    }

    public void setCenterPointLong(double centerPointLong) {
        this.centerPointLong = centerPointLong;
    }

    public double getCenterPointLat() {
        return centerPointLat;
    }

    public void setCenterPointLat(double centerPointLat) {
        this.centerPointLat = centerPointLat;
    }

}
