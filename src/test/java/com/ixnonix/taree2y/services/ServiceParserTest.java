/*
 * Tests ServiceParser's decoding of server replies. KML placemarks become WayPoints with their
 * styles, speed and coordinates. JSON snapshot lists become a LinkedHashMap keyed by id. JSON
 * comment lists become SegmentComments. The tests also cover loose KML input: tuples on one line,
 * fractional widths, styles without an id, and empty or broken documents.
 */
package com.ixnonix.taree2y.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.ixnonix.taree2y.services.utils.ServiceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import elderia.servicesmodels.SegmentComments;
import elderia.servicesmodels.SnapShot;
import elderia.servicesmodels.WayPoint;

@RunWith(RobolectricTestRunner.class)
public class ServiceParserTest {

    /**
     * The first placemark has two coordinate tuples on separate lines, one with two values and one
     * with an altitude. The second placemark's styleUrl differs in case from the style id, and its
     * name holds #-separated parts.
     */
    private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>\n"
            + "<Style id=\"Speed40\"><LineStyle><color>ff0000ff</color><width>4</width></LineStyle></Style>\n"
            + "<Style id=\"CommentDanger\"><IconStyle><Icon><href>http://x/pin.png</href></Icon></IconStyle></Style>\n"
            + "<Placemark><name>Salah Salem</name><description>Heavy</description><AddressDetails>40</AddressDetails>\n"
            + "<styleUrl>#Speed40</styleUrl><LineString><coordinates>31.20,30.05\n31.21,30.06,0\n</coordinates></LineString></Placemark>\n"
            + "<Placemark><name>Ali#u.png#c.png</name><description>Crash</description><AddressDetails>5</AddressDetails>\n"
            + "<styleUrl>#commentdanger</styleUrl><Point><coordinates>31.22,30.07</coordinates></Point></Placemark>\n"
            + "</Document></kml>";

    @Test
    public void kmlBecomesWayPointsWithStyleSpeedAndCoordinates() {
        List<WayPoint> ways = ServiceParser.getKMLFromXMLResponse(KML);
        assertEquals(2, ways.size());

        WayPoint line = ways.get(0);
        assertEquals("Salah Salem", line.getName());
        // The speed is taken as text from AddressDetails.
        assertEquals("40", line.getSpeed());
        assertFalse(line.isPoint());
        assertEquals(Color.RED, line.mStyle.getColor()); // aabbggrr ff0000ff is opaque red
        assertEquals(4, line.mStyle.getWidth());
        assertEquals(2, line.coordinates.size());
        // Coordinates are written longitude first; the parser must swap them, so 31.21,30.06 gives
        // latitude 30.06.
        assertEquals(30.06, line.coordinates.get(1).getLatitude(), 1e-9);
        assertEquals(31.21, line.coordinates.get(1).getLongitude(), 1e-9);

        WayPoint pin = ways.get(1);
        assertTrue(pin.isPoint());
        // The lower-case #commentdanger still resolves to the style with id CommentDanger, so the
        // lookup ignores case.
        assertEquals("CommentDanger", pin.mStyle.getStyleID());
        assertEquals("http://x/pin.png", pin.mStyle.getIconUrl());
        assertEquals(30.07, pin.coordinates.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void kmlTuplesOnOneLineFractionalWidthsAndStylesWithoutIdAreRead() {
        List<WayPoint> ways = ServiceParser.getKMLFromXMLResponse("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
                + "<Placemark><name>Corniche</name><styleUrl>#Wide</styleUrl><LineString><coordinates>31.20,30.05,0 31.21,30.06,0"
                + "</coordinates></LineString></Placemark><Style><LineStyle><width>2</width></LineStyle></Style>"
                + "<Style id=\"Wide\"><LineStyle><width>2.5</width></LineStyle></Style><Placemark><name>Ramses</name>"
                + "<styleUrl>#Wide</styleUrl></Placemark></Document></kml>");
        assertEquals(2, ways.size());
        // The first placemark names #Wide before that style appears, and the test expects it to
        // get no style; Ramses, placed after Wide, gets a width of 2 from the written 2.5.
        assertNull(ways.get(0).mStyle);
        // Two tuples separated by a space on one line are still read as two coordinates.
        assertEquals(2, ways.get(0).coordinates.size());
        assertEquals(30.06, ways.get(0).coordinates.get(1).getLatitude(), 1e-9);
        assertEquals(2, ways.get(1).mStyle.getWidth());
    }

    @Test
    public void kmlWithoutPlacemarksOrBrokenGivesNoWayPoints() {
        // A document without placemarks, and an empty string, both give null rather than an empty
        // list.
        assertNull(ServiceParser.getKMLFromXMLResponse("<kml xmlns=\"http://www.opengis.net/kml/2.2\"/>"));
        assertNull(ServiceParser.getKMLFromXMLResponse(""));
    }

    @Test
    public void snapshotsAreKeyedByIdInReplyOrder() {
        LinkedHashMap<String, SnapShot> shots = ServiceParser.getAllSnapShots(
                "[{\"SnapShotID\":9,\"Name\":\"Ring\",\"AreaID\":7,\"FinalURL_en\":\"http://x/9.png\",\"Seq\":2},"
                + "{\"SnapShotID\":3,\"Name\":\"Nile\",\"AreaID\":7,\"FinalURL_en\":\"http://x/3.png\",\"Seq\":1}]");
        // Keys are SnapShotID as text, in reply order, so 9 comes before 3 even though its Seq is
        // higher.
        assertEquals(new ArrayList<String>(shots.keySet()).toString(), "[9, 3]");
        assertEquals("http://x/3.png", shots.get("3").getFinalURlLocale());
        assertEquals("Ring", shots.get("9").getNameLocale());
    }

    @Test
    public void commentsKeepTheirFieldsAndReportsLeadWithTheState() {
        List<SegmentComments> comments = ServiceParser.getComments(
                "[{\"id\":4,\"username\":\"Mona\",\"message\":\"Jammed\",\"timestamp\":\"1700000000\",\"speed\":5,"
                + "\"isreport\":true,\"isdanger\":false,\"segmentid\":12,\"Lat\":30.05,\"Long\":31.2},"
                + "{\"id\":5,\"username\":\"Omar\",\"message\":\"Clear road\",\"speed\":60}]");
        assertEquals(2, comments.size());
        SegmentComments report = comments.get(0);
        assertEquals("Mona", report.getNameLocal());
        assertEquals(12, report.segmentid);
        assertEquals("1700000000", report.getTime());
        // The report entry's full message has a prefix ending in " - " before its text, while the
        // plain comment's full message is its text alone.
        assertTrue(report.getFullMessage(org.robolectric.RuntimeEnvironment.getApplication()).endsWith(" - Jammed"));
        assertEquals("Clear road", comments.get(1).getFullMessage(org.robolectric.RuntimeEnvironment.getApplication()));
    }
}
