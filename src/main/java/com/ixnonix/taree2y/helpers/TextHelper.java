package com.ixnonix.taree2y.helpers;

import android.content.Context;

import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class TextHelper {

    /**
     * Replaces the first closing bracket in the string with an opening bracket,
     * so bracketed Arabic text is shown correctly.
     *
     * @param text       the string to be formatted
     * @return the formatted string, or the input unchanged if it has no closing bracket
     */
    public static String formatArabicStringBrackets(String text) {
        String result = text;
        if(text != null){
            int openBracketIndex = text.indexOf(')');
            if (openBracketIndex != -1) {
                result = text.substring(0, openBracketIndex) + '(' + text.substring(openBracketIndex + 1, text.length());
            }
        }
        return result;
    }

    public static String getPlaceString(int position){
        Context context = Taree2yApplication.getApplication().getApplicationContext();
        int resId;
        switch (position){
            case 0:
                resId = R.string.not_registered;
                break;
            case 1:
                resId = R.string.first;
                break;
            case 2:
                resId = R.string.second;
                break;

            case 3:
                resId = R.string.third;
                break;
            default:
                resId = R.string.other_place;
                break;
        }
        return String.format(context.getString(resId),position);
    }
}
