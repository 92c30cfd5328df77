/*
 * Wraps ArrayAdapter so addAll works on every API level. On API 11 and above it uses the platform
 * method; below that it adds items one at a time.
 */
package com.ixnonix.taree2y.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

public class EnhancedArrayAdapter<T> extends ArrayAdapter<T>
{
	public EnhancedArrayAdapter(Context context, int resource)
	{
		super(context, resource);
	}

	public EnhancedArrayAdapter(Context con, int resource, T[] objects)
	{
		super(con, resource, objects);
	}

	public EnhancedArrayAdapter(Context con, int resource, List<T> objects)
	{
		super(con, resource, objects);
	}

	@SuppressLint("NewApi")
	@Override
	public void addAll(Collection<? extends T> collection)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			super.addAll(collection);
		}
		else
		{
			// Before API 11, ArrayAdapter has no addAll, so each element goes through add in the
			// collection's iteration order.
			for (T object : collection)
			{
				add(object);
			}
		}
	}
}
