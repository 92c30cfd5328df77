/*
 * Robolectric tests of the profile screen for a user made through Accounts and stored in
 * LoginConst.loginResult before the activity is built. The first test checks the shown name and
 * join date. It then uploads a gallery pick and a camera shot in turn. Each upload goes through
 * choosePhoto, gets a JPEG written by picture, and is checked by showsUploaded. The second test
 * renames the user through the edit-name dialog and checks that the new name is kept in memory and
 * in stored state.
 */
package com.ixnonix.taree2y.activities;

import static com.ixnonix.taree2y.TestUtils.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;

import elderia.trafficdey.ui.R;

/**
 * NATIVE graphics lets Bitmap really compress to JPEG and decode it again, so the bytes sent and
 * the width of the picture shown can both be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityProfileTest {

    private LoginResult user;
    private ActivityProfile profile;

    @Before
    public void setUp() throws Exception {
        // setup() runs create, start and resume, so the user has to be in LoginConst.loginResult
        // before the activity is built.
        user = Accounts.newUser("Pia Profile");
        LoginConst.loginResult = user;
        profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
    }

    @Test
    public void showsNameAndJoinDateAndUploadsAPhotoFromTheGalleryOrTheCamera() throws Exception {
        // On this screen the view with id txtCompetitionType holds the user's name.
        assertEquals("Pia Profile", ((TextView) profile.findViewById(R.id.txtCompetitionType)).getText().toString());
        ListView activities = (ListView) profile.findViewById(R.id.listViewCompetitions);
        // Row 0 is built straight from the adapter rather than read from a laid-out list; it
        // carries the join date, expected as today's UTC date in yyyy-MM-dd form.
        View joined = activities.getAdapter().getView(0, null, activities);
        assertEquals(LocalDate.now(ZoneOffset.UTC).toString(), ((TextView) joined.findViewById(R.id.txtCompetitionTime)).getText().toString());

        Intent pick = choosePhoto(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 40, Color.RED);
        // receiveResult hands the pick to the activity as the framework would, with the file's Uri
        // as the data.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // First upload: the picture is 40 px wide, and it is the first toast of this test.
        showsUploaded(file, 40, 1);

        // the camera writes to the capture intent's file and answers with an Intent with no data
        Intent capture = choosePhoto(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent's EXTRA_OUTPUT Uri names the file the activity will read, so the
        // 60x45 blue picture is written there before the result arrives.
        File shot = picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 60, Color.BLUE);
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The second upload raises the toast count to 2, because toasts shown earlier in this test
        // still count.
        showsUploaded(shot, 60, 2);
    }

    /** Taps the photo and a source of the dialog (positive: camera, negative: gallery). */
    private Intent choosePhoto(int button) {
        profile.findViewById(R.id.imageView1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work posted by the dialog click, so the started request
        // is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivityForResult also consumes the entry, so each call returns the
        // request started by this choice.
        return shadowOf(profile).getNextStartedActivityForResult().intent;
    }

    private static File picture(File file, int width, int color) throws Exception {
        // The height is three quarters of the width, e.g. 40 gives 40x30 and 60 gives 60x45; later
        // checks tell the two pictures apart by width alone.
        Bitmap picture = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // What is compared with the server's copy is the JPEG file on disk at quality 90, not
            // the bitmap.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The upload's toast, the server keeps the file as sent, and the photo is shown back from it. */
    private void showsUploaded(File file, int width, int toasts) throws Exception {
        // Waits on the toast count rather than the latest text, since the upload answers off the
        // test thread and the text is the same both times.
        waitUntil(() -> ShadowToast.shownToastCount() == toasts);
        assertEquals(profile.getString(R.string.your_photo_updated), ShadowToast.getTextOfLatestToast());
        // The bytes fetched back from getuserimage for this UserId must equal the file byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Accounts.get("api/Users/getuserimage?userid=" + user.UserId));
        // Picasso's load of the stored photo replaces the 75x75 preview
        ImageView photo = (ImageView) profile.findViewById(R.id.imageView1);
        // Each check advances the main looper by 250 ms; it ends once a BitmapDrawable of the
        // expected width is shown, and the 75x75 preview never matches 40 or 60.
        waitUntil(() -> {
            // Picasso's dispatcher hands results over in timed batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Drawable d = photo.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
        });
    }

    @Test
    public void aNewNameIsSavedAndStored() throws Exception {
        // Tapping the name opens FgmtEditName under the tag looked up below; idling lets that
        // fragment transaction run.
        profile.findViewById(R.id.txtCompetitionType).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FgmtEditName dialog = (FgmtEditName) profile.getSupportFragmentManager().findFragmentByTag("Tag_editname_dialog");
        ((EditText) dialog.getView().findViewById(R.id.editText1)).setText("Pia Renamed");
        dialog.getView().findViewById(R.id.button1).performClick();

        // The save updates LoginConst.loginResult asynchronously; restoreUserResponse then shows
        // the same name was written to stored state.
        waitUntil(() -> "Pia Renamed".equals(LoginConst.loginResult.User.name));
        assertEquals("Pia Renamed", LoginConst.restoreUserResponse(profile).User.name);
    }
}
