/*
 * Static helpers for code running inside the Qt activity. They fetch that activity, build a themed
 * context or an alert dialog builder behind one adapter type, map an ordinal to an enum constant,
 * and check the manifest for a permission. Theme and dialog lookups try the AppCompat style first.
 * Failing that, they fall back to the platform's Material style on Lollipop and newer, or to the
 * device-default style below it. Every activity-based helper goes through getQtActivity, so the Qt
 * activity must exist before any of them is called.
 */
package net.brineza.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;

import net.brineza.support.AlertDialogBuilderAdapter;
import net.brineza.support.AppCompatAlertDialogBuilder;
import net.brineza.support.DefaultAlertDialogBuilder;

import org.qtproject.qt5.android.QtNative;

public class Utils {

	/**
	 * Style names are resolved at runtime through Resources.getIdentifier. The plain themes serve
	 * getThemedContext() and the Dialog.Alert ones serve getAlertDialogBuilder.
	 */
	public static final String DEFAULT_THEME           = "Theme.DeviceDefault.Light";
	public static final String MATERIAL_THEME          = "Theme.Material.Light";
	public static final String APP_COMPAT_THEME        = "Theme.AppCompat.Light";
	public static final String DEFAULT_STYLE_DIALOG    = "Theme.DeviceDefault.Light.Dialog.Alert";
	public static final String MATERIAL_STYLE_DIALOG   = "Theme.Material.Light.Dialog.Alert";
	public static final String APP_COMPAT_STYLE_DIALOG = "Theme.AppCompat.Light.Dialog.Alert";

    public static Activity getQtActivity() {
        return QtNative.activity();
    }


	/**
	 * Touching the support AlertDialog class throws NoClassDefFoundError when that library isn't
	 * packaged. That error is what selects the platform builder, and callers see the same adapter
	 * type either way.
	 */
	public static AlertDialogBuilderAdapter getAlertDialogBuilder() {
		AlertDialogBuilderAdapter builder = null;
        Context themedContext;
		try {
            // A null package makes the lookup use the app's own package, where the AppCompat
            // styles are defined.
            themedContext = getThemedContext(APP_COMPAT_STYLE_DIALOG, null);
            builder = new AppCompatAlertDialogBuilder(new android.support.v7.app.AlertDialog.Builder(themedContext));
		} catch (NoClassDefFoundError ex) {
			// appcompat not found in project, fallback to default android dialog
			String style;
			// Platform styles are looked up in the android package rather than in the app's.
			String package_ = "android";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				style = MATERIAL_STYLE_DIALOG;
			else
                style = DEFAULT_STYLE_DIALOG;

            themedContext = getThemedContext(style, package_);
            builder = new DefaultAlertDialogBuilder(new android.app.AlertDialog.Builder(themedContext));
		}

		return builder;
	}

	public static Context getThemedContext() {
        final Activity activity = getQtActivity();
        final Resources resources = activity.getResources();
        final String packageName = activity.getPackageName();

		// first, try with appcompat theme
		int res = resources.getIdentifier(APP_COMPAT_THEME, "style", packageName);
		// getIdentifier returns 0 when no such style exists, so only a positive id means the
		// AppCompat theme is available.
		if (res > 0)
            return new ContextThemeWrapper(activity, res);

		// then try with the native themes
		String theme;
		final String package_ = "android";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			theme = MATERIAL_THEME;
		else
			theme = DEFAULT_THEME;

        return getThemedContext(theme, package_);
	}

    private static Context getThemedContext(String theme, String package_) {
        final Activity activity = getQtActivity();
        // A null package selects the app's package; any other value names the package that owns
        // the style.
        final String packageName = package_ == null ? activity.getPackageName() : package_;
        final Resources resources = activity.getResources();

        int res = resources.getIdentifier(theme, "style", packageName);
        return new ContextThemeWrapper(activity, res);
    }

    /**
     * Ordinals outside 0 to the constant count - 1 fall back to defaultValue.
     */
    public static <T extends Enum<T>> T enumByOrdinal(final Class<T> enumClass, final int ordinal, final T defaultValue) {
        T value;
        // Example: for an enum with 3 constants, ordinal 2 gives the third constant, while 3 or -1
        // gives defaultValue.
        if (ordinal < 0 || ordinal >= enumClass.getEnumConstants().length) {
            value = defaultValue;
        } else {
            value = enumClass.getEnumConstants()[ordinal];
        }
        return value;
    }

    /**
     * Checks if specified permission is added in the AndroidManifest of the current package
     * @param permission The permission name
     * @return true if permission is defined
     */
    public static boolean hasPermissionInManifest(@NonNull String permission) {
        Activity context = Utils.getQtActivity();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the app's uses-permission entries,
            // and each one is matched by exact string comparison.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests nothing, and that case
            // yields false.
            if (info.requestedPermissions != null) {
                for (String askedPermission : info.requestedPermissions) {
                    if (askedPermission.equals(permission))
                        return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {}
        // This is also reached when the package lookup throws, so a failed lookup reads as not
        // declared.
        return false;
    }
}
