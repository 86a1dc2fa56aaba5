/*
 * Covers the device-facing calls of NativeUtils against Robolectric's shadows. These include
 * window flags and orientation, vibration, sharing, contacts, telephony, launching other apps,
 * photo decoding, the camera flow with its permission request, and opening files through the
 * FileProvider. Each test sets up the shadow state a device would have and calls a static method.
 * It then inspects what the activity started or what NativeSide recorded. Answers that come back
 * as activity results are delivered with receiveResult followed by idle, so the test decides the
 * outcome.
 */
package net.brineza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import net.brineza.AppTestCase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import nativeside.NativeSide;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

public class NativeUtilsTest extends AppTestCase {

    /** A contacts provider holding Ann, with two numbers, and Bob, with none. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Rows are filled by position, and MatrixCursor rejects a row whose length differs
            // from the projection's, so this query works only with a three-column projection.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(projection);
                contacts.addRow(new Object[]{1, "Ann", 1});
                contacts.addRow(new Object[]{2, "Bob", 0});
                return contacts;
            }
            // Any other URI is treated as the phone lookup, keyed on the first selection argument.
            // Only id 1 has numbers, so Bob gets an empty cursor, and a query with no selection
            // arguments would fail here.
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if ("1".equals(selectionArgs[0])) {
                phones.addRow(new Object[]{"555-0101"});
                phones.addRow(new Object[]{"555-0102"});
            }
            return phones;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Its ordinals run from 0 to 2, which gives enumByOrdinal both in-range and out-of-range
     * cases.
     */
    private enum Size { SMALL, MEDIUM, LARGE }

    @Test
    public void displaySleepAndStatusBar() {
        // Passing false turns keep-screen-on on, and passing true turns it off again.
        NativeUtils.setDisplaySleepEnabled(false);
        assertTrue(activity.getWindow().getDecorView().getKeepScreenOn());
        NativeUtils.setDisplaySleepEnabled(true);
        assertFalse(activity.getWindow().getDecorView().getKeepScreenOn());

        // Style 0 hides the status bar through FLAG_FULLSCREEN. Style 1 clears that flag and tints
        // the bar 0x33000000, which is black with alpha 0x33.
        NativeUtils.setStatusBarStyle(0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        NativeUtils.setStatusBarStyle(1);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0x33000000, activity.getWindow().getStatusBarColor());
        assertTrue(NativeUtils.getStatusBarHeight() > 0);
    }

    @Test
    public void preferredOrientationCodes() {
        int[][] codes = {
                {1, ActivityInfo.SCREEN_ORIENTATION_SENSOR},
                {2, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT},
                {3, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE},
                {-1, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED},
                {0, activity.getDefaultOrientation()}};
        for (int[] code : codes) {
            // Switching to code 2 first makes every case a real change, so a code that left the
            // orientation alone cannot pass by accident.
            NativeUtils.setPreferredScreenOrientation(2);
            NativeUtils.setPreferredScreenOrientation(code[0]);
            assertEquals(code[1], activity.getRequestedOrientation());
        }
        // An unknown code such as 42 falls back to the default orientation, just like code 0.
        NativeUtils.setPreferredScreenOrientation(42);
        assertEquals(activity.getDefaultOrientation(), activity.getRequestedOrientation());
    }

    @Test
    public void vibrateShareAndDeviceModel() {
        NativeUtils.vibrate();
        // 300 ms is the length vibrate() is expected to use.
        assertEquals(300, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The two arguments are joined with one space into EXTRA_TEXT.
        NativeUtils.share("Look", "at this");
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals("Look at this", shared.getStringExtra(Intent.EXTRA_TEXT));

        ShadowBuild.setModel("Model 7");
        assertEquals("Model 7", NativeUtils.deviceModel());
    }

    @Test
    public void storeContactsWritesDocumentsAndOpensIt() throws Exception {
        // As on a device, the public folders lie in the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        documents.mkdirs();
        // The contacts are written to contacts.vcf in the public Documents folder, and the test
        // reads its bytes back as US-ASCII.
        assertTrue(NativeUtils.storeContacts("BEGIN:VCARD\nEND:VCARD\n"));
        File vcf = new File(documents, "contacts.vcf");
        assertEquals("BEGIN:VCARD\nEND:VCARD\n", new String(Files.readAllBytes(vcf.toPath()), "US-ASCII"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared as a content URI under the fileprovider authority rather than as a
        // path, which is why the read grant below is needed.
        assertEquals("content://net.brineza.fileprovider/documents/contacts.vcf", view.getData().toString());
        assertEquals("text/vcard", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void contactsGiveNameAndFirstNumber() {
        // With no contacts provider, the result is an empty array rather than null.
        assertEquals(0, NativeUtils.getContacts().length);

        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        NativeUtils.Contact[] contacts = NativeUtils.getContacts();
        assertEquals(2, contacts.length);
        assertEquals("Ann", contacts[0].name);
        // Only the first of Ann's two numbers is kept, and a contact with no number gets ""
        // instead of null.
        assertEquals("555-0101", contacts[0].phoneNumber);
        assertEquals("Bob", contacts[1].name);
        assertEquals("", contacts[1].phoneNumber);
    }

    @Test
    public void phoneNumberAndSimCountry() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("+15550100");
        shadowOf(telephony).setSimCountryIso("us");
        assertEquals("+15550100", NativeUtils.getPhoneNumber());
        assertEquals("us", NativeUtils.getPhoneCountryIso());
    }

    @Test
    public void openAppStartsInstalledLauncher() {
        // While no activity exists for the package, openApp answers false and starts nothing.
        assertFalse(NativeUtils.openApp("com.example.other"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // This registers a MAIN/LAUNCHER entry, which is the kind of activity a package's launch
        // intent resolves to.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertTrue(NativeUtils.openApp("com.example.other"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void resolvePhotoUriWritesJpeg() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media.test/photo/1");
        // A 4x4 PNG is served through the content resolver, so resolvePhotoUri has real image
        // bytes to decode and re-encode as JPEG.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        File dest = new File(activity.getCacheDir(), "photo.jpg");

        // A URI with no registered stream gives "" and writes no file, while a registered image
        // returns the destination path.
        assertEquals("", NativeUtils.resolvePhotoUri(Uri.parse("photo/1"), dest.getPath()));
        assertFalse(dest.exists());
        assertEquals(dest.getPath(), NativeUtils.resolvePhotoUri(photo, dest.getPath()));
        assertTrue(dest.length() > 0);

        // Robolectric normally decodes any bytes at all. Turning that off makes the text fail to
        // decode, so the answer is "" again.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri text = Uri.parse("content://media.test/text/1");
        shadowOf(activity.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("no image".getBytes("US-ASCII")));
        assertEquals("", NativeUtils.resolvePhotoUri(text, dest.getPath()));
    }

    private Uri takePicture(long reference, int resultCode) {
        // This takes the camera intent the activity started for a result, answers it with
        // resultCode, and returns the output URI the camera was asked to write to.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera.intent, resultCode, null);
        idle();
        return output;
    }

    @Test
    public void cameraPictureAnswersFileUri() {
        // The camera permission is granted up front, so the capture intent starts right away
        // without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NativeUtils.startCameraPicture(1);
        Uri output = takePicture(1, Activity.RESULT_OK);
        assertEquals("net.brineza.fileprovider", output.getAuthority());

        NativeUtils.startCameraPicture(2);
        takePicture(2, Activity.RESULT_CANCELED);

        String file = Uri.fromFile(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)).toString();
        // The callback's file URI points into the app's external Pictures folder, named JPEG_
        // followed by an 8-digit and a 6-digit group and a numeric suffix, while the camera intent
        // itself carried a content URI. A cancelled capture answers false with an empty path.
        assertTrue(NativeSide.calls().get(0).matches("cameraImageCallback\\(1, true, " + file + "/JPEG_\\d{8}_\\d{6}_\\d*\\.jpg\\)"));
        assertEquals("cameraImageCallback(2, false, )", NativeSide.calls().get(1));
    }

    @Test
    public void cameraPermissionIsAskedFirst() {
        NativeUtils.startCameraPicture(1);
        // Without the permission, startCameraPicture first requests CAMERA. The shadow records
        // that request as an activity started for a result with the same request code, which is
        // how the test answers it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(request.requestCode, asked.requestCode);
        // Denied: nothing is started, and the native side hears of the failure.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("cameraImageCallback(1, false, )"), NativeSide.calls());

        NativeUtils.startCameraPicture(2);
        asked = shadowOf(activity).getNextStartedActivityForResult();
        // Granting before the permission result arrives lets the check pass, so the capture intent
        // is started next.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idle();
        takePicture(2, Activity.RESULT_OK);
        // There are only two callbacks: the denied first request and this successful capture.
        assertEquals(2, NativeSide.calls().size());
        assertTrue(NativeSide.calls().get(1).startsWith("cameraImageCallback(2, true, file:"));
    }

    @Test
    public void openFileThroughFileProvider() throws Exception {
        // An empty file under the app's files folder is enough for openFile to map it to the
        // provider's files path.
        File inside = new File(activity.getFilesDir(), "report.pdf");
        new FileOutputStream(inside).close();
        assertTrue(NativeUtils.openFile(inside.getPath()));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://net.brineza.fileprovider/files/report.pdf", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File outside = new File(activity.getCacheDir(), "report.pdf");
        // The test expects the cache folder to have no provider mapping, so openFile answers false
        // and starts nothing.
        assertFalse(NativeUtils.openFile(outside.getPath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void enumByOrdinalKeepsToTheRange() {
        // Ordinals 0 and 2 pick their constants, while 3 and -1 fall outside 0..2 and return the
        // fallback MEDIUM.
        assertSame(Size.SMALL, Utils.enumByOrdinal(Size.class, 0, Size.MEDIUM));
        assertSame(Size.LARGE, Utils.enumByOrdinal(Size.class, 2, Size.MEDIUM));
        assertSame(Size.MEDIUM, Utils.enumByOrdinal(Size.class, 3, Size.MEDIUM));
        assertSame(Size.MEDIUM, Utils.enumByOrdinal(Size.class, -1, Size.MEDIUM));
    }
}
