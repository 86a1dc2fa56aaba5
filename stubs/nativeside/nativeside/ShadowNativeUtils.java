/*
 * Stand-in for the app's native side: receives the callbacks of NativeUtils (see NativeSide).
 */
package nativeside;

import net.brineza.helper.NativeUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces NativeUtils' static callbacks under Robolectric; each call is only recorded in
 * NativeSide under the method's name with all its arguments.
 */
@Implements(NativeUtils.class)
public class ShadowNativeUtils {

    @Implementation
    protected static void datePickerCallback(long reference, boolean result, int year, int month, int day) {
        NativeSide.record("datePickerCallback", reference, result, year, month, day);
    }

    @Implementation
    protected static void alertSheetCallback(long reference, int index) {
        NativeSide.record("alertSheetCallback", reference, index);
    }

    @Implementation
    protected static void messageBoxCallback(long reference, boolean positiveResult) {
        NativeSide.record("messageBoxCallback", reference, positiveResult);
    }

    @Implementation
    protected static void alertDialogCallback(long reference, boolean positiveResult) {
        NativeSide.record("alertDialogCallback", reference, positiveResult);
    }

    @Implementation
    protected static void textInputCallback(long reference, boolean isOK, String text) {
        NativeSide.record("textInputCallback", reference, isOK, text);
    }

    @Implementation
    protected static void cameraImageCallback(long reference, boolean success, String path) {
        NativeSide.record("cameraImageCallback", reference, success, path);
    }
}
