/*
 * Writes any uncaught throwable's stack trace to the logger's writer, closes it, then ends the
 * process with status 0.
 */
package com.ixnonix.taree2y.tools;

import com.ixnonix.taree2y.helpers.Logger;

import java.io.PrintWriter;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler
{

	@Override
	public void uncaughtException(Thread th, Throwable t)
	{
		PrintWriter p = Logger.getPrintWriter();
		t.printStackTrace(p);
		p.close();
		System.exit(0);
	}
}
