/*
 * Stand-in for Google Play services (the device's activity recognition), not the real library.
 * The result the service puts in the Intent it sends through the requested PendingIntent, under
 * EXTRA_RESULT.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivityRecognitionResult implements Parcelable {

    /** Intent extra key under which the stand-in service puts the result. */
    public static final String EXTRA_RESULT = "gms_stand_in.activity_recognition_result";

    private final DetectedActivity mostProbableActivity;
    private final long time;
    private final long elapsedRealtimeMillis;

    public ActivityRecognitionResult(DetectedActivity mostProbableActivity, long time,
            long elapsedRealtimeMillis) {
        if (mostProbableActivity == null) {
            throw new IllegalArgumentException("mostProbableActivity is null");
        }
        this.mostProbableActivity = mostProbableActivity;
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_RESULT)
                && intent.getParcelableExtra(EXTRA_RESULT) instanceof ActivityRecognitionResult;
    }

    /** The result carried by the intent, or null if it has none. */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        return (ActivityRecognitionResult) intent.getParcelableExtra(EXTRA_RESULT);
    }

    public DetectedActivity getMostProbableActivity() {
        return mostProbableActivity;
    }

    public long getTime() {
        return time;
    }

    public long getElapsedRealtimeMillis() {
        return elapsedRealtimeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the most probable activity's type and confidence go into the parcel, so a result
        // read back holds just that one activity. The library's result carries a list of probable
        // activities.
        dest.writeInt(mostProbableActivity.getType());
        dest.writeInt(mostProbableActivity.getConfidence());
        dest.writeLong(time);
        dest.writeLong(elapsedRealtimeMillis);
    }

    public static final Parcelable.Creator<ActivityRecognitionResult> CREATOR =
            new Parcelable.Creator<ActivityRecognitionResult>() {
                @Override
                public ActivityRecognitionResult createFromParcel(Parcel in) {
                    int type = in.readInt();
                    int confidence = in.readInt();
                    long time = in.readLong();
                    long elapsed = in.readLong();
                    return new ActivityRecognitionResult(new DetectedActivity(type, confidence), time, elapsed);
                }

                @Override
                public ActivityRecognitionResult[] newArray(int size) {
                    return new ActivityRecognitionResult[size];
                }
            };

    @Override
    public String toString() {
        return "ActivityRecognitionResult[" + mostProbableActivity + ", time=" + time + "]";
    }
}
