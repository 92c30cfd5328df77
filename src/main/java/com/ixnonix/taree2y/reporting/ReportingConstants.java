/*
 * Static state shared by the reporting services: the report broadcast action plus the last
 * heading, segment id and result that SubmitReportService writes.
 */
package com.ixnonix.taree2y.reporting;

import elderia.servicesmodels.StreetsResult_StreetsAroundMeResult;

public class ReportingConstants
{
    private static final String BROADCAST_ACTION_BASE = "elderia.trafficdey.ui.";
    public static final String BROADCAST_ACTION_REPORT_RECEIVED = BROADCAST_ACTION_BASE + "RECEIVED_REPORT";

    public static String lastValidHeading="0";
    public static String lastSegId="-1";
    public static String currentResult;
    public static StreetsResult_StreetsAroundMeResult currentParsedResult;

}
