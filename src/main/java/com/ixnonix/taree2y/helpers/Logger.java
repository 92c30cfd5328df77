package com.ixnonix.taree2y.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import elderia.trafficdey.ui.Taree2yApplication;

public class Logger {

	public static final String LOG_FILE = "taree2y_log.txt";

	/**
	 * Shows a short toast in a debuggable build only; a null message or context shows nothing.
	 */
	public static void showToast(String message, Context context) {
		if (message != null && context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A writer appending to the log file in the application's files folder; the caller closes it.
	 * When the file can't be opened the text goes nowhere.
	 */
	public static PrintWriter getPrintWriter() {
		try {
			File log = new File(Taree2yApplication.getApplication().getFilesDir(), LOG_FILE);
			return new PrintWriter(new FileWriter(log, true));
		} catch (IOException e) {
			return new PrintWriter(new StringWriter());
		}
	}
}
