/*
 * Loads Open Sans typefaces from assets and applies them to text views. getFont keeps one weakly
 * referenced Typeface per asset path and reloads it only after the garbage collector drops it;
 * setFontForViews goes through that cache. SetFonts instead walks a view tree recursively and
 * gives each TextView leaf the application's FONT_LIGHT typeface, initialising the application's
 * fonts the first time they are missing.
 */
package com.ixnonix.taree2y.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import elderia.trafficdey.ui.Taree2yApplication;

public class FontTools
{
	/**
	 * These are asset paths relative to the assets folder; each serves both as the createFromAsset
	 * argument and as the cache key.
	 */
	public static final String FONT_LIGHT = "fonts/opensans-light.ttf";
	public static final String FONT_LIGHTITALIC = "fonts/opensans-lightitalic.ttf";
	public static final String FONT_REGULAR = "fonts/opensans-regular.ttf";
	public static final String FONT_ITALIC = "fonts/opensans-italic.ttf";
	public static final String FONT_BOLD = "fonts/opensans-bold.ttf";
	public static final String FONT_BOLD_ITALIC = "fonts/opensans-bolditalic.ttf";
	public static final String FONT_SEMI_BOLD = "fonts/opensans-semibold.ttf";
	public static final String FONT_SEMI_BOLD_ITALIC = "fonts/opensans-semibolditalic.ttf";
	public static final String FONT_EXTRA_BOLD = "fonts/opensans-extrabold.ttf";
	public static final String FONT_EXTRA_BOLD_ITALIC = "fonts/opensans-extrabolditalic.ttf";

	/**
	 * String fontType can be one of the previous types as an example taking OpenSans-Light
	 * it's FONT_LIGHT
	 * */
	public static void setFontForViews(Context c, String fontType, TextView... v)
	{
		for (TextView e : v)
		{
			e.setTypeface(getFont(fontType, c));
		}
	}

	/**
	 * Keyed by asset path. Entries are never removed, only replaced once their typeface has been
	 * collected.
	 */
	private static HashMap<String, WeakReference<Typeface>> map = new HashMap<String, WeakReference<Typeface>>();

	public static Typeface getFont(String fontType, Context c)
	{
		WeakReference<Typeface> weak = map.get(fontType);
		Typeface font = null;
		if (weak != null)
		{
			font = weak.get();
		}
		// Covers both a path never loaded and a cleared weak reference; the freshly loaded
		// Typeface replaces the stale entry.
		if (font == null)
		{
			font = Typeface.createFromAsset(c.getAssets(), fontType);
			map.put(fontType, new WeakReference<Typeface>(font));
		}
		return font;
	}

	public static void SetFonts(View view)
	{
		try
		{
			// A root that is not a ViewGroup throws ClassCastException here, which the catch below
			// prints. A null view passes the cast and is reported by the check instead.
			ViewGroup lv = (ViewGroup) view;
			if (lv == null)
			{
				System.out.println("SetFonts Error: EMPTY VIEW");
				return;
			}
			int childcount = lv.getChildCount();
			View v = null;
			for (int i = 0; i < childcount; i++)
			{
				v = lv.getChildAt(i);
				if (v instanceof ViewGroup)
				{
					// Nested groups are handled before the loop moves on, so the whole subtree is
					// processed depth first.
					SetFonts(v);
				}
				else if (v instanceof TextView)
				{
					// Fonts are initialised lazily on the first TextView found while FONT_LIGHT is
					// still null.
					if (Taree2yApplication.getApplication().FONT_LIGHT == null)
					{
						Taree2yApplication.getApplication().initFonts();
					}
					((TextView) v)
					        .setTypeface(Taree2yApplication.getApplication().FONT_LIGHT);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
