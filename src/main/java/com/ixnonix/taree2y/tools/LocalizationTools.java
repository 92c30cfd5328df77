package com.ixnonix.taree2y.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

import elderia.trafficdey.ui.Taree2yApplication;

public class LocalizationTools
{
	/**
	 * Applies the stored language (default en) to this context's resources. toggleLocale only
	 * stores the choice, so call this afterwards for new strings to load.
	 */
	public static void changeLocale(Context c)
	{
		String language_code = c.getSharedPreferences("key_language", Context.MODE_PRIVATE).getString(
		        "key_selected_lang", "en");
		Resources res = c.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(language_code.toLowerCase());
		res.updateConfiguration(conf, dm);
	}

	/**
	 * Flips the stored language between en and ar; any stored value other than en becomes en. Uses
	 * commit, so the write is synchronous.
	 */
	public static void toggleLocale(Context c)
	{
		SharedPreferences prefs = c.getSharedPreferences("key_language", Context.MODE_PRIVATE);
		String language_code;
		if (prefs.getString("key_selected_lang", "en").equals("en"))
		{
			language_code = "ar";
		}
		else
		{
			language_code = "en";
		}

		prefs.edit().putString("key_selected_lang", language_code).commit();
	}
	/**
	 * Getting the correct locale from the application context which it uses the appContext ,
	 * rather than EnglishLocale & ArabicLocale returns the currently chosen locale
	 */
	public static String getLocale(String englishLocale, String arabicLocale)
	{
		return getLocale(englishLocale, arabicLocale, Taree2yApplication
		        .getApplication().getApplicationContext());
	}

	/**
	 * Getting the correct locale from the context recieved, rather than EnglishLocale &
	 * ArabicLocale returns the currently chosen locale
	 */
	public static String getLocale(String englishLocale, String arabicLocale, Context context)
	{
		String chosenLocale;

		if (isArabicLocale(context))
		{
			chosenLocale = arabicLocale;
		}
		else
		{
			chosenLocale = englishLocale;
		}

		return chosenLocale;
	}

	/**
	 * Returns false when the language cannot be read, for example with a null context.
	 */
	public static boolean isArabicLocale(Context appContext)
	{

		boolean isArabic = false;

		try
		{
			String language = appContext.getResources().getConfiguration().locale
			        .getLanguage();
			isArabic = language.startsWith("ar"); // if it's ar-en, then also this
			                                      // condition will be true
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return isArabic;
	}
}
