/*
 * Keeps process-wide state in public static fields: the home activity, the current notification
 * and segment-location lists, timestamp, heading and segment id strings, a report log, a semaphore
 * and text-to-speech handles. Callers read and write these fields directly through the class name,
 * so every caller shares one copy.
 */
package elderia.servicesmodels;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class Global {
	public static Activity home = null;

	public static ArrayList<Notification> currentNotifications = new ArrayList<Notification>();
	public static ArrayList<SegmentLocation> currentLocations = new ArrayList<SegmentLocation>();

	public static String lastUpdated = null;
	public static String currentTimeStamp = null;
	public static String lastValidHeading = null;
	public static String lastSegID = null;
	public static String ReportLog = "";

	public static void writeReportLog(String log)
	{

	}
	public static void clearLog() {
		ReportLog = "";
	}

	/**
	 * Appends the text exactly as given, with no separator or newline, so callers must add their
	 * own; clearLog sets the log back to empty.
	 */
	public static void writeReportLog2(String log) {
		ReportLog += log;
	}
	private static final int MAX_AVAILABLE = 100;
	/**
	 * Fair semaphore with 100 permits, so waiting threads get permits in the order they asked.
	 */
	public final static Semaphore available = new Semaphore(MAX_AVAILABLE, true);

	public static int enteredBackground = 0;
	public static String currentReportResult = null;

	public static TextToSpeech mTts = null;
	public static boolean isTTSAvailable = true;
	
	private static final String KEY_LOGIN_RESULTS = "loginResults";
}
