/*
 * Stand-in for the BaseGameUtils sample helper, which is not served: small working versions of
 * the three calls the app makes.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
    private BaseGameUtils() {
    }

    /** A dialog with the text and an OK button. */
    public static Dialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * Starts the failure's resolution and returns true where there is one; else shows the
     * fallback message and returns false. A resolution that can't be started reconnects.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        Log.i("BaseGameUtils", "connection failed, error " + result.getErrorCode());
        makeSimpleDialog(activity, fallbackErrorMessage).show();
        return false;
    }

    /** Shows the error description for a sign-in activity that did not succeed. */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
            int errorDescription) {
        makeSimpleDialog(activity, activity.getString(errorDescription)).show();
    }
}
