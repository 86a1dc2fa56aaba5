/*
 * Connects Qt native code with Android dialogs and device services through static methods. Each
 * dialog method takes an opaque long reference and builds its dialog on the UI thread of the Qt
 * activity. It then passes that same reference to a matching native callback with the user's
 * choice, so the native side can match the answer to its request. The camera flow creates a temp
 * image file and registers a listener for activity results. It may ask for the camera permission
 * and then call itself again, and it reports the file URI through a callback. The other methods
 * run at once and cover screen, status bar, orientation, sharing, contacts, telephony, and opening
 * apps or files.
 */
package net.brineza.helper;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.brineza.plugins.IPluginActivity;
import net.brineza.support.AlertDialogBuilderAdapter;

import org.qtproject.qt5.android.QtNative;

/**
 * Stateless holder of static helpers; nothing here keeps per-instance data, and pending dialog
 * state lives only in the listener closures that capture each reference.
 */
public class NativeUtils {

    /**
     * Result row of getContacts; name and phoneNumber start as empty strings so a contact without
     * a phone still carries a non-null number, and getContacts leaves imageData null.
     */
    public static class Contact {

        public String name = "";
        public String phoneNumber = "";
        public byte[] imageData = null;
    }

    /**
     * Native entry points; reference is the value handed in by the matching display method. Month
     * is zero-based as DatePicker gives it (March arrives as 2), and a false result comes with
     * zeros.
     */
    private static native void datePickerCallback(long reference, boolean result, int year, int month, int day);

    /**
     * index is the zero-based position in the items array, or -1 when the sheet was cancelled.
     */
    private static native void alertSheetCallback(long reference, int index);

    private static native void messageBoxCallback(long reference, boolean positiveResult);

    private static native void alertDialogCallback(long reference, boolean positiveResult);

    private static native void textInputCallback(long reference, boolean isOK, String text);

    private static native void cameraImageCallback(long reference, boolean success, String path);

    /**
     * The flag is inverted because keep-screen-on is the opposite of allowing sleep: enabled=true
     * clears keep-screen-on. The change is posted to the UI thread because view state must be
     * changed there.
     */
    public static void setDisplaySleepEnabled(final boolean enabled) {
        final Activity activity = Utils.getQtActivity();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Before the window is attached there may be no window or decor view; the call is
                // then silently skipped.
                if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                    activity.getWindow().getDecorView().setKeepScreenOn(!enabled);
                }
            }
        });
    }

    /**
     * buttons equal to 2 adds a Cancel button; any other value shows OK alone. title and
     * description must be non-null because length() is called on them, and an empty string leaves
     * that part out.
     */
    public static void displayMessageBox(final long reference, final String title, final String description, final int buttons) {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogBuilderAdapter alertDialogBuilder = Utils.getAlertDialogBuilder();

                if (title.length() > 0) alertDialogBuilder.setTitle(title);
                if (description.length() > 0) alertDialogBuilder.setMessage(description);

                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        messageBoxCallback(reference, true);
                    }
                });

                if (buttons == 2) {
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            messageBoxCallback(reference, false);
                        }
                    });
                }

                // Back press or a touch outside cancels the dialog and reports false, the same as
                // Cancel. A button click dismisses without cancelling, so one interaction yields
                // one callback.
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        NativeUtils.messageBoxCallback(reference, false);
                    }
                });

                Dialog dialog = alertDialogBuilder.create();

                dialog.show();
            }
        });
    }

    /**
     * Like displayMessageBox but with caller-chosen labels: an empty okButtonTitle falls back to
     * "OK", and an empty cancelButtonTitle removes the negative button instead of using a default.
     * All strings must be non-null.
     */
    public static void displayAlertDialog(
            final long reference,
            final String title,
            final String description,
            final String okButtonTitle,
            final String cancelButtonTitle
    ) {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogBuilderAdapter alertDialogBuilder = Utils.getAlertDialogBuilder();

                if (title.length() > 0) alertDialogBuilder.setTitle(title);
                if (description.length() > 0) alertDialogBuilder.setMessage(description);

                alertDialogBuilder.setPositiveButton((okButtonTitle.length() > 0 ? okButtonTitle : "OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogCallback(reference, true);
                    }
                });

                if (cancelButtonTitle.length() > 0) {
                    alertDialogBuilder.setNegativeButton(cancelButtonTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialogCallback(reference, false);
                        }
                    });
                }

                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        NativeUtils.alertDialogCallback(reference, false);
                    }
                });

                Dialog dialog = alertDialogBuilder.create();

                dialog.show();
            }
        });
    }

    /**
     * Shows an editable field prefilled with text. Unlike displayAlertDialog, both buttons are
     * always present: empty labels fall back to "OK" and "Cancel". Only the positive button sends
     * text; negative and cancel send null with isOK false.
     */
    public static void displayTextInput(
            final long reference,
            final String title,
            final String description,
            final String placeholder,
            final String text,
            final String okButtonTitle,
            final String cancelButtonTitle
    ) {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogBuilderAdapter alertDialogBuilder = Utils.getAlertDialogBuilder();

                if (title.length() > 0) alertDialogBuilder.setTitle(title);
                if (description.length() > 0) alertDialogBuilder.setMessage(description);

                // The EditText is created here so the click listener below can capture it as a
                // final local and read it later.
                final EditText input = new EditText(Utils.getThemedContext());
                if (placeholder.length() > 0) input.setHint(placeholder);
                if (text.length() > 0) input.setText(text);

                alertDialogBuilder.setView(input);

                String positiveButtonTitle = (okButtonTitle.length() > 0 ? okButtonTitle : "OK");
                String negativeButtonTitle = (cancelButtonTitle.length() > 0 ? cancelButtonTitle : "Cancel");

                alertDialogBuilder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Text is read at click time, so it holds whatever the user typed, not the
                        // initial text.
                        textInputCallback(reference, true, input.getText().toString());
                    }
                });

                alertDialogBuilder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        textInputCallback(reference, false, null);
                    }
                });

                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        textInputCallback(reference, false, null);
                    }
                });

                alertDialogBuilder.create().show();
            }
        });
    }

    /**
     * Lists items as a tappable menu; a tap reports its index and cancel reports -1. With
     * cancelable false, back and outside touches do nothing, so the user has to pick an item.
     */
    public static void displayAlertSheet(
            final long reference,
            final String title,
            final String[] items,
            final boolean cancelable
    ) {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogBuilderAdapter alertDialogBuilder = Utils.getAlertDialogBuilder();

                if (title.length() > 0) alertDialogBuilder.setTitle(title);

                alertDialogBuilder.setCancelable(cancelable);
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        alertSheetCallback(reference, -1/*Cancel button has no index*/);
                    }
                });


                // With an empty array no item list is set, and the dialog shows only its title.
                if (items.length > 0) {
                    alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertSheetCallback(reference, which);
                        }
                    });
                }

                Dialog dialog = alertDialogBuilder.create();
                dialog.show();
            }
        });
    }

    /**
     * Opens a date picker at initialDate, or at the current date when it is null. minDate and
     * maxDate are optional bounds, and either may be null to leave that side open.
     */
    public static void displayDatePicker(final long reference, final Date initialDate, final Date minDate, final Date maxDate) {
        Utils.getQtActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                if (initialDate != null) {
                    c.setTime(initialDate);
                } else {
                    c.setTime(new Date());
                }

                // Calendar.MONTH is zero-based, matching what the DatePickerDialog constructor
                // expects, so no offset is applied either way.
                int initialYear = c.get(Calendar.YEAR);
                int initialMonth = c.get(Calendar.MONTH);
                int initialDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        Utils.getThemedContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                datePickerCallback(reference, true, year, monthOfYear, dayOfMonth);
                            }
                        },
                        initialYear, initialMonth, initialDay);

                // Bounds are set in epoch milliseconds from Date.getTime(), after the dialog is
                // created and before it is shown.
                if (minDate != null) dialog.getDatePicker().setMinDate(minDate.getTime());
                if (maxDate != null) dialog.getDatePicker().setMaxDate(maxDate.getTime());

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancelled picker reports result false with year, month and day all
                        // zero, which are not a real date.
                        datePickerCallback(reference, false, 0, 0, 0);
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Vibrates for 300 ms on the calling thread; no pattern or amplitude is used.
     */
    public static void vibrate() {
        Vibrator v = (Vibrator) Utils.getQtActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);
    }

    /**
     * Any style above 0 shows the status bar over the app content with a translucent dark tint.
     * Zero or below hides it by making the window fullscreen. Both branches post their work to the
     * UI thread.
     */
    public static void setStatusBarStyle(int style) {
        if (style > 0) {
            QtNative.activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Window w = QtNative.activity().getWindow();
                    w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Layout-fullscreen with layout-stable lets content draw under the status bar
                    // while keeping the layout insets fixed as the bar shows or hides.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // The translucent-status flag must be cleared and
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or setStatusBarColor has no visible
                    // effect.
                    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        // Alpha 0x33 is 51 of 255, about 20% opaque black, so light content under
                        // the bar stays readable through the tint.
                        w.setStatusBarColor(Color.argb(0x33, 0x00, 0x00, 0x00));
                    }
                }
            });
        } else {
            QtNative.activity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QtNative.activity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });
        }
    }

    /**
     * Orientation codes received from the caller. toNativeOrientation maps them to ActivityInfo
     * constants, because the raw values do not match Android's.
     */
    private final static int SCREEN_ORIENTATION_UNSPECIFIED = -1;
    private final static int SCREEN_ORIENTATION_DEFAULT = 0;
    private final static int SCREEN_ORIENTATION_SENSOR = 1;
    private final static int SCREEN_ORIENTATION_PORTRAIT = 2;
    private final static int SCREEN_ORIENTATION_LANDSCAPE = 3;

    public static void setPreferredScreenOrientation(int preferredOrientation) {
        Utils.getQtActivity().setRequestedOrientation(toNativeOrientation(preferredOrientation));
    }

    /**
     * Translates a caller code to an ActivityInfo value. Portrait and landscape use the sensor
     * variants, so both rotations of that axis are allowed. For example, 3 maps to
     * SENSOR_LANDSCAPE. 0 and any unknown code, such as 7, take the activity's default orientation
     * when the activity is a VPlayActivity, and UNSPECIFIED otherwise.
     */
    private static int toNativeOrientation(int preferredOrientation) {
        int nativeOrientation = SCREEN_ORIENTATION_UNSPECIFIED;

        switch (preferredOrientation) {
            case SCREEN_ORIENTATION_SENSOR: {
                nativeOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            }
            case SCREEN_ORIENTATION_PORTRAIT: {
                nativeOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            }
            case SCREEN_ORIENTATION_LANDSCAPE: {
                nativeOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            }
            case SCREEN_ORIENTATION_UNSPECIFIED: {
                nativeOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            }
            case SCREEN_ORIENTATION_DEFAULT:
            default: {
                Activity activity = Utils.getQtActivity();
                nativeOrientation = (activity instanceof VPlayActivity) ? ((VPlayActivity) activity).getDefaultOrientation() : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            }
        }

        return nativeOrientation;
    }

    /**
     * Looks up the system dimension "status_bar_height" by name in the android package and returns
     * it in pixels. It returns 0 when the resource is missing (id 0) or on API levels below
     * Honeycomb.
     */
    public static int getStatusBarHeight() {
        int status_bar_height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int resourceId = QtNative.activity().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                status_bar_height = QtNative.activity().getResources().getDimensionPixelSize(resourceId);
            }
        }

        return status_bar_height;
    }

    /**
     * Sends plain text through ACTION_SEND with no chooser. Title and text are joined by one space
     * into EXTRA_TEXT, so "Hi" and "there" give "Hi there". The leading "" makes the concatenation
     * produce a string even when title is null. Nothing happens when there is no Qt activity.
     */
    public static void share(String title, String text) {
        if (QtNative.activity() != null) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + title + " " + text);
            sharingIntent.setType("text/plain");
            QtNative.activity().startActivity(sharingIntent);
        }
    }

    public static String deviceModel() {
        return Build.MODEL;

    }

    /**
     * Writes the given vCard text to contacts.vcf in the public Documents directory, replacing any
     * earlier file, then opens it in a vCard viewer. Returns true only after the viewer activity
     * is started, and false without an activity or when writing or building the URI throws.
     */
    public static boolean storeContacts(String contacts) {
        boolean ok = false;
        if (QtNative.activity() != null) {
            File path;
            Uri uri;
            try {
                path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "contacts.vcf");
                BufferedWriter outputStreamWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(path), "US-ASCII"));
                outputStreamWriter.write(contacts);
                // close() flushes the buffered writer, so the file is complete before the viewer
                // is given its URI.
                outputStreamWriter.close();
                // The viewer gets a content URI from the app's FileProvider, as file URIs may not
                // leave the app since Android 7.0.
                uri = FileProvider.getUriForFile(QtNative.activity(), QtNative.activity().getPackageName() + ".fileprovider", path);
            } catch (Exception ex) {
                // Any write or URI failure returns false before the viewer is launched.
                return ok;
            }

            Intent vcfIntent = new Intent(Intent.ACTION_VIEW);
            vcfIntent.setDataAndType(uri, "text/vcard");
            // The read grant lets the viewer app open the content URI served by this app's
            // FileProvider.
            vcfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            QtNative.activity().startActivity(vcfIntent);
            ok = true;
        }
        return ok;
    }

    /**
     * Returns every contact sorted by display name, each with at most one phone number. It uses
     * one query for contacts and a second per-contact query for phones when HAS_PHONE_NUMBER is
     * set. A null contacts cursor yields an empty array rather than null.
     */
    public static Contact[] getContacts() {

        Contact[] ret;
        ContentResolver cr = Utils.getQtActivity().getContentResolver();

        Cursor cur = cr
                .query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{
                                ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.Contacts.HAS_PHONE_NUMBER
                        }, null, null,
                        ContactsContract.Contacts.DISPLAY_NAME);

        if (cur == null) {
            ret = new Contact[0];
        } else {

            // The array is sized from the row count, and count advances once per row, so each row
            // fills exactly one slot.
            ret = new Contact[cur.getCount()];

            int count = 0;
            while (cur.moveToNext()) {
                Contact cnt = new Contact();

                String name = cur.getString(cur
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                cnt.name = name;

                int id = cur.getInt(cur
                        .getColumnIndex(ContactsContract.Contacts._ID));

                // HAS_PHONE_NUMBER is 0 or 1; contacts with 0 skip the phone query and keep an
                // empty phoneNumber.
                if (cur.getInt(cur
                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // only the first phone number of the contact is used
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = ?", new String[]{String.valueOf(id)}, null);
                    if (pCur != null) {
                        while (pCur.moveToNext()) {

                            String phone = pCur
                                    .getString(pCur
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            cnt.phoneNumber = phone;
                            break;
                        }
                        // Each per-contact phone cursor is closed inside the loop, so many
                        // contacts do not leave many cursors open.
                        pCur.close();
                    }
                }

                ret[count++] = cnt;
            }
            cur.close();
        }
        return ret;
    }

    /**
     * Returns the line-1 number as the telephony service reports it; this can be null or empty
     * when the SIM or carrier does not provide it.
     */
    public static String getPhoneNumber() {
        TelephonyManager tMgr = (TelephonyManager) Utils.getQtActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return tMgr.getLine1Number();
    }

    /**
     * Returns the SIM provider's ISO country code in lowercase, such as "de", or an empty string
     * when no SIM country is known.
     */
    public static String getPhoneCountryIso() {
        TelephonyManager tm = (TelephonyManager) Utils.getQtActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    /**
     * Starts the launcher activity of another installed app by package name. Returns false when
     * there is no Qt activity, or when the package is missing or has no launch intent.
     */
    public static boolean openApp(String packageName) {
        boolean ok = false;
        if (QtNative.activity() != null) {
            Intent launchIntent = QtNative.activity().getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                QtNative.activity().startActivity(launchIntent);
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Copies an image from a content URI to the path dest, re-encoded as JPEG at quality 80, and
     * returns dest. uriObj must be an android.net.Uri, or the cast throws. Any failure returns an
     * empty string instead of a path.
     */
    public static String resolvePhotoUri(Object uriObj, String dest) {
        Uri uri = (Uri) uriObj;
        if (uri.getAuthority() != null) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = Utils.getQtActivity().getContentResolver().openInputStream(uri);
                // The whole image is decoded into memory before being written, so the output has
                // the source pixel size but always JPEG format.
                Bitmap bmp = BitmapFactory.decodeStream(in);
                // Data that is not an image decodes to null, which fails the same way.
                if (bmp == null)
                    return "";
                out = new FileOutputStream(dest);
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return dest;
        } else {
            return "";
        }
    }


    /**
     * Request codes for this flow's camera intent and permission request; the listener below acts
     * only on these values.
     */
    private final static int REQUEST_IMAGE = 234;

    private final static int REQUEST_PERMISSION_CAMERA = 235;

    /**
     * Creates a new empty file in the app's external Pictures directory. Its name is JPEG_ plus a
     * yyyyMMdd_HHmmss timestamp, an underscore, a random part added by createTempFile, and .jpg.
     * The random part keeps names unique even within one second.
     */
    private static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Utils.getQtActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
    }


    /**
     * Takes a photo into a new temp file and reports its file URI through cameraImageCallback. It
     * builds a content URI for the file and registers a listener for activity and permission
     * results. It then either asks for the CAMERA permission, in which case the listener calls
     * this method again once granted, or starts the camera directly.
     */
    public static void startCameraPicture(final long reference) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            final File destinationFile = createImageFile();
            Uri contentURI = null;

            String fileProviderPackageName = Utils.getQtActivity().getApplicationInfo().packageName;
            // Uses the app's FileProvider with authority packageName + ".fileprovider";
            // getUriForFile throws when no such provider is declared or the file is outside its
            // paths.
            try {
                contentURI = FileProvider.getUriForFile(Utils.getQtActivity(), fileProviderPackageName + ".fileprovider", destinationFile);
            } catch (Exception e) {
                try {
                    // Plain file URIs are a fallback only for apps targeting below Android 7.0
                    // (N), since passing them to another app is rejected from that target on.
                    // Otherwise contentURI stays null.
                    if (Utils.getQtActivity().getPackageManager().getApplicationInfo(fileProviderPackageName, 0).targetSdkVersion < Build.VERSION_CODES.N) {
                        contentURI = Uri.fromFile(destinationFile);
                    } else {
                        Log.w("NativeUtils", "displayCameraPicker() requires to add a <provider> tag in AndroidManifest since Android 7.0.");
                    }
                } catch (PackageManager.NameNotFoundException packageNameNotFound) {
                }
            }

            // Without a usable URI the failure is reported at once and no listener is registered.
            if (contentURI == null) {
                cameraImageCallback(reference, false, "");
            } else {
                // register callbacks
                VPlayHelper.getInstance().addPluginActivityListener(new IPluginActivity() {
                    @Override
                    public void onPluginCreate(Bundle savedInstanceState) {
                    }

                    @Override
                    public void onPluginStart() {
                    }

                    @Override
                    public void onPluginResume() {
                    }

                    @Override
                    public void onPluginPause() {
                    }

                    @Override
                    public void onPluginStop() {
                    }

                    @Override
                    public void onPluginDestroy() {
                    }

                    @Override
                    public boolean onPluginBackPressed() {
                        return false;
                    }

                    @Override
                    public void onSaveInstanceState(Bundle outState) {
                    }

                    @Override
                    public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
                        // Any activity result removes the listener, even one with another request
                        // code, so only the first result after registration is seen.
                        if (requestCode == REQUEST_IMAGE) {
                            if (resultCode == Activity.RESULT_OK) {
                                cameraImageCallback(reference, true, Uri.fromFile(destinationFile).toString());
                            } else {
                                cameraImageCallback(reference, false, "");
                            }
                        }

                        removeSelf();
                    }

                    @Override
                    public void onPluginRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
                        // The listener is removed before a retry because the retry registers a
                        // fresh listener of its own, which keeps the two from both reacting.
                        removeSelf();

                        if (requestCode == REQUEST_PERMISSION_CAMERA) {
                            // Permission is rechecked with checkSelfPermission instead of reading
                            // grantResults, so the current grant state decides.
                            if (ContextCompat.checkSelfPermission(Utils.getQtActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                // The retry is posted rather than run inline, so it starts after
                                // the current permission-result dispatch returns; it creates a new
                                // temp file and URI.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startCameraPicture(reference);
                                    }
                                });
                            } else {
                                Log.w("NativeUtils", "CAMERA permission denied - can't use NativeUtils.displayCameraPicker()");
                                cameraImageCallback(reference, false, "");
                            }
                        }
                    }

                    @Override
                    public void onPluginConfigurationChanged(Configuration newConfig) {
                    }

                    // this is captured as outerThis because inside the Runnable, this would refer
                    // to the Runnable. The removal is posted to run after the current callback
                    // returns.
                    private void removeSelf() {
                        final IPluginActivity outerThis = this;
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                VPlayHelper.getInstance().removePluginActivityListener(outerThis);
                            }
                        });
                    }
                });

                // on Android M (API level 23) we need to request the permission at runtime
                if (Utils.hasPermissionInManifest(Manifest.permission.CAMERA) &&
                        ContextCompat.checkSelfPermission(Utils.getQtActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The runtime permission request exists only from Android 6.0 (M); on older
                    // versions this branch only logs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Utils.getQtActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                    } else {
                        Log.w("NativeUtils", "To use NativeUtils.displayCameraPicker() on Android, please add CAMERA permission.");
                    }
                } else {
                    // EXTRA_OUTPUT tells the camera app to write the full-size image to
                    // contentURI, which points at destinationFile.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentURI);
                    Utils.getQtActivity().startActivityForResult(cameraIntent, REQUEST_IMAGE);
                }
            }
        } catch (IOException e) {
            // Reached when createImageFile cannot create the temp file; the failure goes to native
            // code as success false with an empty path.
            e.printStackTrace();
            cameraImageCallback(reference, false, "");
        }
    }

    /**
     * Opens a local file in another app with ACTION_VIEW and returns whether an activity was
     * started. It prefers a FileProvider content URI and falls back to a file URI only for apps
     * targeting below Android 7.0. It returns false when neither URI can be made.
     */
    public static boolean openFile(String filePath) {
        boolean success = false;

        File file = new File(filePath);
        Activity activity = Utils.getQtActivity();
        String packageName = activity.getPackageName();

        Uri fileUri = null;
        try {
            fileUri = FileProvider.getUriForFile(activity,
                    packageName + ".fileprovider",
                    file);
        } catch (Exception e) {
            try {
                // NameNotFoundException cannot normally happen for the app's own package, but it
                // is handled by returning false.
                if (activity.getPackageManager().getApplicationInfo(packageName, 0).targetSdkVersion < Build.VERSION_CODES.N) {
                    fileUri = Uri.fromFile(file);
                } else {
                    // for android 7.0 and above, the FileProvider is required
                    Log.w("NativeUtils", "openUrl() for files requires to add a <provider> tag in AndroidManifest since Android 7.0.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException packageNameNotFound) {
                return false;
            }
        }

        // No MIME type is set, so the system chooses the viewer from the URI alone. A start
        // failure, such as no app being able to view it, is logged and leaves success false.
        try {
            Log.d("NativeUtils", "Opening file with URI: " + fileUri);
            activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(fileUri)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            success = true;
        } catch (Exception e) {
            Log.w("NativeUtils", "Cannot open file: " + filePath, e);
        }

        return success;
    }
}
