/*
 * Maps a Google Play services ConnectionResult status code to a localized message from the
 * library's string resources. It is used when connecting to location services fails. The class is
 * a static utility, and its private constructor blocks instantiation.
 */
package com.ixnonix.taree2y.geofence;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.ixnonix.taree2y.geofencelib.R;

public class LocationServiceErrorMessages {

    public static String getErrorString(Context context, int statusCode) {
        // Needs a non-null context; its resources decide the locale of the returned text.
        Resources mResources = context.getResources();

        String errorString;

        // Each known code picks its own string. For example, ConnectionResult.NETWORK_ERROR
        // selects connection_error_network, while any code not listed here falls to
        // connection_error_unknown, so the method never returns without a message.
        switch (statusCode) {

        case ConnectionResult.SERVICE_MISSING:
            errorString = mResources.getString(R.string.connection_error_missing);
            break;

        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            errorString = mResources.getString(R.string.connection_error_outdated);
            break;

        case ConnectionResult.SERVICE_DISABLED:
            errorString = mResources.getString(R.string.connection_error_disabled);
            break;

        case ConnectionResult.SIGN_IN_REQUIRED:
            errorString = mResources.getString(R.string.connection_error_sign_in_required);
            break;

        case ConnectionResult.INVALID_ACCOUNT:
            errorString = mResources.getString(R.string.connection_error_invalid_account);
            break;

        case ConnectionResult.RESOLUTION_REQUIRED:
            errorString = mResources.getString(R.string.connection_error_needs_resolution);
            break;

        case ConnectionResult.NETWORK_ERROR:
            errorString = mResources.getString(R.string.connection_error_network);
            break;

        case ConnectionResult.INTERNAL_ERROR:
            errorString = mResources.getString(R.string.connection_error_internal);
            break;

        case ConnectionResult.SERVICE_INVALID:
            errorString = mResources.getString(R.string.connection_error_invalid);
            break;

        case ConnectionResult.DEVELOPER_ERROR:
            errorString = mResources.getString(R.string.connection_error_misconfigured);
            break;

        case ConnectionResult.LICENSE_CHECK_FAILED:
            errorString = mResources.getString(R.string.connection_error_license_check_failed);
            break;

        default:
            errorString = mResources.getString(R.string.connection_error_unknown);
            break;
        }

        return errorString;
    }

    private LocationServiceErrorMessages() {
    }
}
