/*
 * Holds the server endpoint addresses as string constants, each made by appending a relative path
 * to a base URL that is read from Config.LINK_USED once, when the class is initialized. Many
 * entries are templates. The "%s" slots are filled with String.format, by getUserImageUrl here and
 * by the login builders in VolleyServices. The "%1", "%2" … slots mark value positions in order
 * but are not String.format specifiers, so whoever uses them must substitute them. Other constants
 * are plain paths for POST bodies, or carry fixed parameters such as format=xml, daysago=7 or
 * timeframe=2h.
 */
package com.ixnonix.taree2y.services.utils;

import com.ixnonix.taree2y.helpers.Config;

/**
 * Every constant is computed during static initialization, so reassigning the non-final
 * Service_Base_Url afterwards changes none of them; only code that reads Service_Base_Url directly
 * sees the new value.
 */
public class ServicesUrls {
    /**
     * Must stay declared above every constant that concatenates it, since static fields initialize
     * in textual order.
     */
    public static String Service_Base_Url = Config.LINK_USED;
    // apiCode=<APICODE_ANDROID>&version=<VERSION>
    public static final String Service_UTILITIES_IS_LATEST_VERSION = Service_Base_Url + "api/utilities/islatestversion?apiCode=%1&version=%2";
    /**
     * The feedback text fills %1, so it needs URL encoding before substitution, or an '&' or space
     * in it would break the query.
     */
    public static final String Service_UTILITIES_SENDFEEDBACK = Service_Base_Url + "api/utilities/sendfeedback?feedback=%1&apiCode=%2&userId=%3&userToken=%4&screen=%5";

    /**
     * No query slots: the signup data travels in the request body, unlike the query-templated user
     * actions below.
     */
    public static final String Service_USERS_SIGNUP = Service_Base_Url + "api/users/signup";
    public static final String SERVICE_USER_SIGNUP_JSON = Service_Base_Url + "/api/usersjson/signup";

    public static final String Service_USERS_EDITPROFILE = Service_Base_Url + "api/users/editprofile";
    public static final String Service_USERS_FORGOTPASSWORD = Service_Base_Url + "api/users/forgotpassword?email=%1";
    /**
     * The old, new and confirmed passwords go in the query string as %3 to %5, so each needs URL
     * encoding first.
     */
    public static final String Service_USERS_CHANGEPASSWORD = Service_Base_Url + "api/users/changepassword?userId=%1&userToken=%2&oldpassword=%3&newpassword=%4&confirmpassword=%5";


    /**
     * The slots run from %1 to %12. When replacing them as plain text, %10, %11 and %12 must be
     * handled before %1, or replacing %1 would also rewrite the "%1" prefix of "%10" into the
     * latitude followed by a stray 0.
     */
    public static final String Service_REPORTS_GETUPDATES_V2 = Service_Base_Url + "api/reports/getupdates_v2?latitude=%1&longitude=%2&heading=%3&speed=%4&horizontalaccuracy=%5&lastValidHeading=%6&currenttimestamp=%7&altitude=%8&verticalaccuracy=%9&userid=%10&userToken=%11&favorites=%12";

    public static final String Service_SHOUTS_GETCOMMENTS = Service_Base_Url + "api/shouts/refreshcomments?segmentId=%1&lowerBound=%2&userId=%3&userToken=%4";
    /**
     * Paging for older comments puts upperBound, page and pageSize in %2 to %4, while the refresh
     * call above takes only a lowerBound.
     */
    public static final String Service_SHOUTS_GETMORECOMMENTS = Service_Base_Url + "api/shouts/getoldcomments?segmentId=%1&upperBound=%2&page=%3&pageSize=%4&userId=%5&userToken=%6";
    public static final String Service_SHOUTS_ADDCOMMENT = Service_Base_Url + "api/shouts/addcomment?segmentId=%1&commentText=%2&userId=%3&userToken=%4";
    /**
     * Has no query slots and expects its fields in the request body.
     */
    public static final String Service_SHOUTS_ADDCOMENTV2 = Service_Base_Url + "api/shouts/addcomment_V2";
    public static final String Service_SHOUTS_CONSTRUCTTWEET = Service_Base_Url + "api/shouts/constructTweetMessage?commentId=%1&userId=%2&userToken=%3";

    public static final String Service_MAINSTREETS_LISTWITHCONDITIONS_V2 = Service_Base_Url + "api/mainstreets/listwithconditions_v2?changeset=%1";
    public static final String Service_MAINSTREETS_GETSEGMENTSWITHCONDITIONSWITHMAYOR = Service_Base_Url + "api/mainstreets/getsegmentswithconditionswithmayor?mainStreetId=%1&userId=%2&userToken=%3";

    public static final String Service_REPORTS_CREATE_V2 = Service_Base_Url + "api/reports/create_v2";
    public static final String Service_REPORTS_GETSEGMENTCONDITIONS = Service_Base_Url + "api/reports/getsegmentconditions?ids=%1&userId=%2&userToken=%3";
    /**
     * The hotspots/create path serves both this GET with eleven query slots and the XML POST
     * variant below; Service_HotSpot_Report_POST holds the identical string.
     */
    public static final String Service_HOTSPOTS_CREATE = Service_Base_Url + "api/hotspots/create?hotspotTypeId=%1&speed=%2&heading=%3&latitude=%4&longitude=%5&horizontalAccuracy=%6&userId=%7&userToken=%8&currentTimestamp=%9&lastValidHeading=%10&isSameDirection=%11";
    public static final String Service_HOTSPOTS_CREATE_POST = Service_Base_Url + "api/hotspots/create?format=xml";


    public static final String Service_REVERSE_GEOCODE = Service_Base_Url + "api/mainstreets/reversegeocode?latitude=%1&longitude=%2&heading=%3&accuracy=%4";
    public static final String Service_TWITTER_CRITERIA = Service_Base_Url + "api/utilities/getTwitterTags";

    /**
     * Filled by VolleyServices.loginGetURL with the URL-encoded username and password, in that
     * order.
     */
    public static final String Service_USER_LOGINSERVICE_GET = Service_Base_Url + "api/users/login?username=%s&password=%s";
    /**
     * Only the user ID is a slot; the look-back window is fixed at 7 days.
     */
    public static final String Service_USER_GetStreetsNumReportsAndMayorship = Service_Base_Url + "api/users/GetStreetsNumReportsAndMayorship?userid=%1&daysago=7";

    public static final String Service_CATEGORIES_GETALL_GET = Service_Base_Url + "api/directory/listcategories";
    /**
     * Unlike most endpoints, these sit under admin/ or directory/ rather than api/.
     */
    public static final String Service_PROPERTIES_GETBYCATEGORY_GET = Service_Base_Url + "admin/Properties/getAllbyCategoryId?CategoryId=%1";
    public static final String Service_ITEMS_ADD_GET = Service_Base_Url + "admin/items/add";
    public static final String Service_ITEMS_DETAILS_GET = Service_Base_Url + "api/directory/item?id=%1&loadReviews=%2&format=xml";
    public static final String Service_ITEMS_GETBYCATEGORY_GET = Service_Base_Url + "api/directory/itemsbycategory?categoryId=%1&page=%2";
    public static final String Service_ITEMS_SEARCH_GET = Service_Base_Url + "directory/search_service?value=%1";
    public static final String Service_Location_Report_POST = Service_Base_Url + "api/reports/create?format=xml";
    public static final String Service_HotSpot_Report_POST = Service_Base_Url + "api/hotspots/create?format=xml";
    public static final String Service_HotSpot_Types_GET = Service_Base_Url + "api/hotspots/gettypes";

    public static final String SERVICE_GET_ALL_SNAPSHOTS_WITHOUT_FILTER = Service_Base_Url + "api/snapshots/GetSnapshotsWithNoFilter";

    public static final String SERVICE_GET_ALL_ROUTES_FROM_POINT = Service_Base_Url + "api/routes/GetAllRoutesFromPoint?lat=%s&lon=%s";
    public static final String SERVICE_GET_AREA_FROM_POINT = Service_Base_Url + "api/areas/GetAreaByPoint?Latitude=%s&Longitude=%s";
    public static final String SERVICE_GET_ALL_AREAS_NEW = Service_Base_Url + "api/areas";
    public static final String SERVICE_SUBMIT_REPORT = Service_Base_Url + "api/reportsv35/create_V35_JSON";
    public static final String SERVICE_SUBMIT_REPORT_NEW = Service_Base_Url + "api/reportsv35/CreateNewReport";
    public static final String SERVICE_GET_ROUTES_FROM_AREA = Service_Base_Url + "api/routes/GetAllRoutesFromArea";
    public static final String SERVICE_GET_COMMENTS = Service_Base_Url + "api/comments/getcommentsforarea?areaid=%s";
    public static final String SERVICE_GET_ROUTE_COMMENTS = Service_Base_Url + "api/comments/GetCommentsForRoute?RouteID=%s";
    /**
     * Five %s slots, filled by VolleyServices.getLoginSocialUrl with the social id, the type, the
     * URL-encoded name, the source "Android" and an encoded client time.
     */
    public static final String SERVICE_SOCIAL_LOGIN = Service_Base_Url + "api/usersjson/socialsignin?id=%s&type=%s&name=%s&source=%s&clientTime=%s";
    public static final String SERVICE_LOGIN_TAXI = Service_Base_Url + "api/users/LoginEasyTaxi?TaxiUID=%s";
    public static final String SERVICE_USER_LOGINSERVICE_POSTJSON = Service_Base_Url + "api/usersjson/login";

    public static final String SERVICE_USER_SOCIAL_LOGIN_POSTJSON = Service_Base_Url + "api/usersjson/socialsignin";
    public static final String SERVICE_GET_ROUTE_SEGMENTS = Service_Base_Url + "api/routes/GetRouteSegments";
    public static final String SERVICE_GET_USER_IMAGE = Service_Base_Url + "api/Users/getuserimage?userid=%s";
    public static final String SERVICE_ADD_COMMENT = Service_Base_Url + "api/comments/AddComment";
    public static final String SERVICE_EDIT_USER_PHOTO = Service_Base_Url + "/api/users/setuserimage";

    /**
     * Only the culture and the arrows flag are slots; the time window is fixed at two hours.
     */
    public static final String SERVICE_CONDITIONS_KML = Service_Base_Url + "api/reports/get_conditions_kml?timeframe=2h&culture=%s&withArrows=%s";
    public static final String SERVICE_STREET_KML = Service_Base_Url + "api/reports/getStreetKml?mainStreetID=%s&lang=%s&withArrows=%s";
    /**
     * The bounding-box values follow the culture slot in this order: bottom-left latitude,
     * bottom-left longitude, top-right latitude, top-right longitude.
     */
    public static final String SERVICE_TRAFFIC_AREA_KML = Service_Base_Url + "api/reports/get_traffic_area_kml?culture=%s&source=googlemaps&bottomLeftLat=%s&bottomLeftLong=%s&topRightLat=%s&topRightLong=%s";
    public static final String SERVICE_GET_AREAS_AROUND = Service_Base_Url + "api/areas/GetRelatedAreas?AreaID=%s";
    public static final String SERVICE_GET_LANDMARKS_WITHIN_CITY = Service_Base_Url + "api/Landmraks/GetLandmarksWithinCity?AreaID=%s&Type=%s&Name=%s";
    public static final String SERVICE_GET_LANDMARKS_NEW = Service_Base_Url + "api/ExternalLandmarks/SearchLandmarks?query=%s";
    /**
     * These three dynamic-route templates share one path and differ only in how the destination is
     * given: as an edge ID, as a point (longitude, then latitude), or as both.
     */
    public static final String SERVICE_DYNAMIC_ROUTES_TO = Service_Base_Url + "api/routes/GetDynamicRoutesToEdge?FromAreaID=%s&ToAreaID=%s&ToEdgeID=%s";
    public static final String SERVICE_DYNAMIC_ROUTES_FROM = Service_Base_Url + "api/routes/GetDynamicRoutesToEdge?FromAreaID=%s&ToAreaID=%s&Longitude=%s&Latitude=%s";
    public static final String SERVICE_DYNAMIC_ROUTES_FROM_TO = Service_Base_Url + "api/routes/GetDynamicRoutesToEdge?FromAreaID=%s&ToAreaID=%s&ToEdgeID=%s&Longitude=%s&Latitude=%s";
    public static final String SERVICE_GET_ROUTES = Service_Base_Url + "api/routes/GetRoutes";
    public static final String SERVICE_GET_COMMENT_DYNAMIC = Service_Base_Url + "api/comments/GetCommentsForDynamicRoute?RouteID=%s&userid=%s";

    /**
     * The %s form of the feedback endpoint; Service_UTILITIES_SENDFEEDBACK above has the same
     * query with numbered slots.
     */
    public static final String SERVICE_SEND_FEEDBACK = Service_Base_Url + "api/utilities/sendfeedback?feedback=%s&apiCode=%s&userId=%s&userToken=%s&screen=%s";
    /**
     * Filled by VolleyServices.getLoginWithUidUrl with the machine ID and the encoded client time.
     */
    public static final String SERVICE_USER_LOGIN_MACHINE_ID = Service_Base_Url + "api/usersjson/loginByMachineID?MachineID=%s&clientTime=%s";
    public static final String SERVICE_EDIT_NAME = Service_Base_Url + "/api/users/editprofile";
    public static  final String SERVICE_USER_NOTIFICATION = Service_Base_Url + "/api/notifications/GetAllNotifications";
    public static  final String SERVICE_GET_FEEDS= Service_Base_Url + "/api/usersjson/getuserfeed?userid=%s";
    public static  final String SERVICE_GET_MAIN_STREET= Service_Base_Url + "/api/mainstreets/GetMainStreetStatus?mainStreetId=%s&userid=%s&userToken=%s";
    public static  final String SERVICE_GET_MAIN_STREET_COMMENTS= Service_Base_Url + "/api/comments/GetCommentsForMainstreet?MainstreetID=%s";


    /**
     * Competition endpoints live under newadminv35/ instead of api/ and still read the outer
     * Service_Base_Url, so using them first triggers initialization of the outer class.
     */
    public static class CompetitionServices {
        public static final String SERVICE_GET_COMPS = Service_Base_Url + "newadminv35/competitions/GetCompetitionsJson?UserID=%s";
        public static final String SERVICE_GET_COMP_DETAILS = Service_Base_Url + "newadminv35/competitions/GetCompetitionResult?CompetitionID=%s";
    }

    /**
     * Puts userId into the single %s slot; a null userId appears as the text "null" in the URL.
     */
    public static String getUserImageUrl(String userId) {
        return String.format(SERVICE_GET_USER_IMAGE, userId);
    }
}
