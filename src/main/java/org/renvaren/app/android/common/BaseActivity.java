/*
 * Shared base activity that holds the product set by subclasses, gates access either by an
 * allowed-device list or by a per-device code, enforces an optional trial period, and builds
 * styled alert dialogs. Access codes are derived from the device id (telephony id, else serial,
 * else None) by computeAccessCode, which both the input dialog (through AccessCodeCallback) and
 * the generate dialog (through EncodeCallback) call back into. The checks read getAppSettings(),
 * which is null until setScriptureApp has run, so subclasses must set the product before calling
 * checkAccessPermission or checkTrialExpiry. Dialog buttons are styled on show, through the dialog
 * kept in a field.
 */
package org.renvaren.app.android.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.renvaren.app.android.common.components.CustomTypefaceSpan;
import org.renvaren.app.android.common.components.DialogListener;
import org.renvaren.app.android.common.crypto.CodeHasher;
import org.renvaren.app.android.common.b.AccessGenerateDialog;
import org.renvaren.app.android.common.b.AccessInputDialog;
import org.renvaren.app.lib.common.AppModel;
import org.renvaren.app.lib.common.ProductBase;
import org.renvaren.app.lib.common.model.AccessSettings;
import org.renvaren.app.lib.common.model.DeviceRestriction;
import org.renvaren.app.lib.common.model.Options;
import org.renvaren.app.lib.common.util.StringLocalizer;
import org.renvaren.app.lib.common.util.StringUtils;

public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Product whose model supplies the access, trial, font and text settings; it stays null until
	 * setScriptureApp is called.
	 */
	private ProductBase scriptureApp = null;
	/**
	 * Result of the last verifyLoaded check, reported by isLoaded.
	 */
	private boolean loaded = false;
	/**
	 * Most recently tracked dialog; styleDialogButton reads its buttons, so only the latest dialog
	 * gets styled.
	 */
	private AlertDialog dialog = null;
	/**
	 * Message-box typeface resolved in showMessageDialog and reused when the buttons of the
	 * tracked dialog are styled.
	 */
	private Typeface typeface = null;
	
	/**
	 * Preferences that hold the saved access code and the trial start date.
	 */
	protected abstract SharedPreferences getPreferences();
	/**
	 * Loader that is released once the trial has expired.
	 */
	protected abstract AudioFolderManager getDataLoader();
	
	/**
	 * Shows a load-failure message only on API 17 and 18, picking the text by whether the primary
	 * ABI name contains x86; on other versions it does nothing.
	 */
	@SuppressLint("NewApi")
	private void showLoadError() {
		if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2)) {
			String abiName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP? Build.SUPPORTED_ABIS[0]: Build.CPU_ABI;
			if (abiName.contains("x86")) {
				showMessage("", getLocalizedString("Grandroid_Load_Fail_42_43_Intel"));
			} else {
				showMessage("", getLocalizedString("Grandroid_Load_Fail_42_43_Other"));
			}
		}
	}

	/**
	 * Fonts need explicit loading only when the font settings support the running SDK, the SDK is
	 * below Lollipop, and the device does not report chromium as both its brand and its
	 * manufacturer.
	 */
	private boolean needsLoadCheck() {
		boolean result = getAppSettings().getFonts().supportsCode(Build.VERSION.SDK_INT);
		// From Lollipop on, no check is needed, whatever the font settings say.
		result = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? result : false;
		
		// get type of device
		String brand = StringUtils.isNotEmpty(Build.BRAND)? Build.BRAND : "";
		String manufacturer = StringUtils.isNotEmpty(Build.MANUFACTURER)? Build.MANUFACTURER : "";

		// chromium devices skip the check
		if (brand.equals("chromium") && manufacturer.equals("chromium")) {
			result = false;
		}

		return result;
	}

	/**
	 * Returns null while no product is set; several callers dereference the result directly.
	 */
	AppModel getAppSettings() {
		return scriptureApp != null? scriptureApp.getModel() : null;
	}
	
	/**
	 * Removes any dialog already tagged code, so only one input dialog is shown, and places the
	 * new one below the action bar and the status bar.
	 */
	private void showCodeDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    Fragment prev = getSupportFragmentManager().findFragmentByTag("code");
	    if (prev != null) {
	        ft.remove(prev);
	    }

	    AccessInputDialog newFragment = AccessInputDialog.newInstance(getActionBarHeight() + getStatusBarHeight());
	    newFragment.setHandler(new AccessCodeCallback(this));
	    newFragment.show(ft, "code");
	}
	
	/**
	 * The expected code for this device is recomputed on every call, not cached.
	 */
	private String getDeviceAccessCode() {
		String result = "";
		String deviceId = getAccessDeviceId();
		String code = computeAccessCode(deviceId);
		result = code;
		return result;
	}
	
	/**
	 * Returns an empty string when no code has been saved yet.
	 */
	private String getSavedAccessCode() {
		SharedPreferences prefs = getPreferences();
		String result = prefs.getString("access-code", "");
		return result;
	}

	/**
	 * Falls back from the telephony id to the build serial and then to the literal None, so the
	 * result is never empty and a code can always be computed.
	 */
	String getAccessDeviceId() {
		String sn = getDeviceIdentifier();
		if (!StringUtils.isNotEmpty(sn)) {
			sn = Build.SERIAL;
			if (!StringUtils.isNotEmpty(sn)) {
				sn = "None";
			}
		}
		return sn;
	}

	/**
	 * Turns the keyed hash of the device id into a numeric code. Each hash character, read from
	 * last to first, adds its code point mod 10 as a digit. The digit string is then padded and
	 * cut to the configured length, and each digit is shifted by the last code point read, mod 10.
	 * Example: a hash of AB reads B (66), then A (65), giving 65 with a shift of 65; if that is
	 * the trimmed string, the digits become (6+65)%10=1 and (5+65)%10=0, giving 10.
	 */
	private String encodeCode(String deviceId, AccessSettings settings) {
		String result = "";
		
		CodeHasher hasher = new CodeHasher(settings.getAccessCode());
		String hash = hasher.hash(deviceId);
		StringBuilder builder = new StringBuilder();
		int sum = 0;
		for (int i = hash.length() - 1; i >= 0; i--) {
			int ch = hash.codePointAt(i);
			builder.append(Integer.toString(ch % 10));
			// After the loop this holds the code point at index 0, the last one visited.
			sum = ch;
		}
		String startCode = builder.toString();
		// substring keeps only the first configured number of characters, so a longer digit string
		// is truncated.
		startCode = StringUtils.padLeft(startCode, settings.getAccessCodeLength()).substring(0, settings.getAccessCodeLength());
		builder.setLength(0);
		for (int i = 0; i < startCode.length(); i++) {
			int code = Integer.parseInt(startCode.substring(i, i + 1));
			builder.append(Integer.toString((code + sum) % 10));
		}
		result = builder.toString();
		
		return result;
	}
	
	/**
	 * Uses the top of the visible display frame, and only when that is 0 falls back to the system
	 * status_bar_height dimension.
	 */
	protected int getStatusBarHeight() {
	    Rect rect= new Rect();
	    Window window= getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(rect);
	    int result = rect.top;
	    final int resourceId = getResources().getIdentifier("status_bar_height",  "dimen",  "android");
        if (resourceId > 0 && result == 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
	}

	/**
	 * The message view may be absent; when present it gets the message-box font and clickable
	 * links, to match the HTML passed to setMessage.
	 */
	private void applyMessageStyle(AlertDialog dialog, Typeface typeface) {
		TextView view = (TextView)dialog.findViewById(android.R.id.message);
		if (view != null) {
			FontManager.INSTANCE.applyTypefaceToView(getScriptureApp(), view, "ui.message-box", typeface);
			view.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	protected ProductBase getScriptureApp() {
		return scriptureApp;
	}
	
	/**
	 * Restricted mode accepts only listed devices and otherwise shows a denial dialog that
	 * finishes the activity. Code mode accepts a listed device or a valid saved code; otherwise it
	 * opens the code dialog and returns false. Any-device mode always passes, and any other mode
	 * value yields false.
	 */
	protected boolean checkAccessPermission() {
		boolean result = false;
		
		AccessSettings settings = getAppSettings().getAccess();
		switch(settings.getDeviceMode()) {
		case RESTRICTED_DEVICES:
			result = isDeviceAllowed(settings);
			if (!result) {
				showMessageDialog("", "Permission denied", new FinishListener(this), true);
			}
			break;
		case CODE_REQUIRED:
			result = isCodeVerified();
			if (!result) {
				// A saved code is compared with the code recomputed for this device, so a code
				// saved on another device fails.
				if (!isAccessCodeValid(getSavedAccessCode())) {
					showCodeDialog();
					result = false;
				} else {
					result = true;
				}
			}
			break;
		case ANY_DEVICE:
			// allow access
			result = true;
		}

		return result;
	}
	
	/**
	 * Checks the telephony id against the allowed device ids, and only when that id is empty
	 * checks the build serial against the allowed serials; with neither, the device is refused.
	 */
	private boolean isDeviceAllowed(AccessSettings settings) {
		boolean result = false;

    	String id = getDeviceIdentifier();
    	if (StringUtils.isNotEmpty(id)) {
    		result = settings.getDevices().containsDeviceId(id);
    	} else {
    		// check the serial id
    		id = Build.SERIAL;
    		if (StringUtils.isNotEmpty(id)) {
    			result = settings.getDevices().containsSerial(id);
    		}
    	}
    	
    	return result;
	}

	/**
	 * Returns the first manifest activity whose class name contains the fragment, or null when
	 * none matches or the lookup fails.
	 */
	private Class<?> findActivityClass(String namePart) {
		Class<?> result = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = pi.activities;
			for (ActivityInfo info : activities) {
				String name = info.name;
				if (name.contains(namePart)) {
					result = Class.forName(name);
					break;
				}
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			// no matching activity class
		}
		return result;
	}
	
	/**
	 * True only in code-required mode and only for a device already on the allowed list; no code
	 * is looked at.
	 */
	protected boolean isCodeVerified() {
		boolean result = false;
		
		AccessSettings settings = getAppSettings().getAccess();
		if (settings.getDeviceMode() == DeviceRestriction.CODE_REQUIRED) {
			result = isDeviceAllowed(settings);
		}
		return result;
	}
	
	/**
	 * Spaces are stripped from the entered code before an exact comparison, so input like 12 34
	 * matches 1234.
	 */
	protected boolean isAccessCodeValid(String code) {
		boolean result = false;
		
		String validCode = getDeviceAccessCode();
		code = code.replace(" ", "");
		result = code.equals(validCode);
		
		return result;
	}
	
	/**
	 * Called by AccessCodeCallback after the accepted code has been saved.
	 */
	protected void onCodeAccepted() {
		// override this method to handle code is allowed
	}
	
	/**
	 * commit writes synchronously, so the code is stored before onCodeAccepted runs.
	 */
	void saveAccessCode(String code) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("access-code", code);
		editor.commit();
	}
	
	/**
	 * Trims the id, makes sure the access settings hold a key, then encodes; both algorithm
	 * branches call encodeCode.
	 */
	String computeAccessCode(String deviceId) {
		String result = "";

		deviceId = deviceId.trim();
		AccessSettings settings = getAppSettings().getAccess();
		if (!settings.hasAccessCode()) {
			// fall back to a default access code key
			settings.setAccessCode("ACCESS_CODE_KEY");
		}
		String algorithm = settings.getSettings().getValue("access-code-algorithm");
		if (algorithm.equals("A")) {
			result = encodeCode(deviceId, settings);
		} else {
			result = encodeCode(deviceId, settings);
		}
		
		return result;
	}
	
	/**
	 * Applies the message-box font to one button of the tracked dialog; a missing button is
	 * skipped.
	 */
	void styleDialogButton(int which) {
		Button btn = dialog.getButton(which);
		if (btn != null) {
			FontManager.INSTANCE.applyTypefaceToView(getScriptureApp(), btn, "ui.message-box", typeface);
		}
	}

	/**
	 * Opens the generate dialog only for listed devices in code-required mode; unlike the input
	 * dialog, this transaction is added to the back stack.
	 */
	protected void showGenerateCodeDialog() {
		if (isCodeVerified()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    Fragment prev = getSupportFragmentManager().findFragmentByTag("generate");
		    if (prev != null) {
		        ft.remove(prev);
		    }
		    ft.addToBackStack(null);
	
		    AccessGenerateDialog newFragment = AccessGenerateDialog.newInstance(getActionBarHeight() + getStatusBarHeight());
		    newFragment.setEncoder(new EncodeCallback(this));
		    newFragment.show(ft, "generate");
		}
	}
	
	/**
	 * On first run, stores today as the trial start in preferences; later runs parse the date
	 * back. When the trial has expired, the data loader is released, and the expiry message is
	 * shown once per model; after that, the activity finishes at once if exit-on-expiry is set.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void checkTrialExpiry() {
		// check trial expiry
		Options options = getAppSettings().getOptions();
		boolean useTrial = options.isTrialEnabled();
		if (useTrial) {
			Calendar trialDate = Calendar.getInstance();
			trialDate.set(Calendar.HOUR, 0);
			SharedPreferences prefs = getPreferences();
			String date = prefs.getString("start-date", "");
			// The same pattern both writes and parses the stored date, so changing it would break
			// dates saved earlier.
			SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
			if (StringUtils.isNotEmpty(date)) {
				try {
					Date trialStart = form.parse(date);
					trialDate.setTime(trialStart);
				} catch (ParseException e) {
					// A date that fails to parse leaves the trial date at today.
					e.printStackTrace();
				}
			} else {
				// first use: save the start date
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("start-date", form.format(trialDate.getTime()));
				editor.commit();
			}
			Calendar current = Calendar.getInstance();
			current.set(Calendar.HOUR, 0);
			boolean expired = options.isTrialExpired(trialDate, current);
			if (expired) {
				AudioFolderManager manager = getDataLoader();
				manager.release();
				FinishIfDoneListener listener = new FinishIfDoneListener(this);
				// show message
				if (!getAppSettings().isExpiryShown()) {
					getAppSettings().setExpiryShown(true);
					showMessageDialog("", options.getExpiryMessage(), listener, false);
				} else {
					if (getAppSettings().getOptions().shouldExitOnExpiry()) {
						finish();
					}
				}
			}
		}
	}
	
	/**
	 * Returns the trimmed telephony device id, or an empty string when the service or the id is
	 * unavailable.
	 */
	protected String getDeviceIdentifier() {
		// get the imei
		String imei = "";
		// get deviceid from phone
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null)
		{
			// get device id
			String id = telephonyManager.getDeviceId();
			imei = (id != null)? id.trim() : imei;
		}
		return imei;
	}
	
	/**
	 * Uses the plain builder title when the message-box font is unset or system. Otherwise it
	 * builds a custom TextView title in that font, with colour, weight and size chosen by API
	 * level. Returns the custom view, or null when a plain title or no title was used.
	 */
	@SuppressLint("NewApi")
	public TextView setDialogTitle(AlertDialog.Builder builder, final String title) {
	    TextView result = null;
		if (StringUtils.isNotEmpty(title)) {
		    String titleFont = getScriptureApp().getModel().getText("ui.message-box", "font-family");
	        if (StringUtils.isBlank(titleFont)) {
	            titleFont = "system";
            }
		    if (titleFont.equals("system")) {
		        builder.setTitle(title);
            } else {
                result = new TextView(this);
                result.setPadding(20, 16, 10, 16);
                Typeface typeface = FontManager.INSTANCE.resolveTypeface(this, getScriptureApp(), "ui.message-box");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    result.setTextColor(getResources().getColor(android.R.color.black));
                    result.setTypeface(typeface, Typeface.BOLD);
                    result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    result.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
                    result.setTypeface(typeface, Typeface.NORMAL);
                    result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                } else {
                    result.setTextColor(getResources().getColor(android.R.color.white));
                    result.setTypeface(typeface, Typeface.NORMAL);
                    result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
                result.setText(title);
                builder.setCustomTitle(result);
            }
		} else {
			builder.setTitle(null);
		}
		return result;
	}
	
	/**
	 * Only one dialog is tracked at a time; the show listener styles its buttons once they exist.
	 */
	public void trackDialog(AlertDialog dialog) {
		this.dialog = dialog;
		this.dialog.setOnShowListener(new DialogShowListener(this));
	}	
	
	/**
	 * With a typeface, the title is set as a span in that font and the plain text becomes the
	 * condensed title, while a null title becomes empty; without a typeface, the localized text is
	 * set as is.
	 */
	protected void setMenuItemTitle(MenuItem item, String key, Typeface typeface) {
		if (item != null) {
			String title = getLocalizedString(key);
			if (typeface != null) {
				if (title != null) {
					SpannableString ss = new SpannableString(title);
					ss.setSpan(new CustomTypefaceSpan(typeface), 0, ss.length(), 0);
					item.setTitle(ss);
					item.setTitleCondensed(title);
				} else {
					item.setTitle("");
				}
			} else {
				item.setTitle(title);
			}
		}
	}
	
	public void showMessage(String title, String message) {
		showMessageDialog(title, message, null, false);
	}

	/**
	 * Builds a non-cancelable dialog with a single OK button that closes the dialog and then runs
	 * the listener. The message is treated as HTML. quit only adds the alert icon, so finishing
	 * depends on the listener. The typeface is resolved first, so both the message and the buttons
	 * use it.
	 */
	public void showMessageDialog(String title, String message, DialogListener listener, boolean quit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		typeface = FontManager.INSTANCE.resolveTypeface(this, getScriptureApp(), "ui.message-box");
		setDialogTitle(builder, title);
		if (StringUtils.isNotEmpty(message)) {
			builder.setMessage(Html.fromHtml(message));
		} else {
			builder.setMessage("");
		}
		
		if (quit) {
			// set the icon to the triangle with exclamation mark
			builder.setIcon(android.R.drawable.ic_dialog_alert);
		}
		builder.setCancelable(false);
		builder.setPositiveButton(getLocalizedString("Button_OK"), new DialogButtonListener(this, listener));
		
		if (message != null) {
			// The title serves as the log tag.
			Log.i(title, message);
		}
		final AlertDialog alertDialog = builder.create();
		trackDialog(alertDialog);
		// show dialog
	    alertDialog.show();
	    // Styling comes after show(), because the message view is looked up in the shown dialog.
	    applyMessageStyle(alertDialog, typeface);
	}

	protected void setScriptureApp(ProductBase scriptureApp) {
		this.scriptureApp = scriptureApp;
	}

	protected String getLocalizedString(String id) {
		return StringLocalizer.INSTANCE.getString(id);
	}

	public void showMessageAndFinish(String title, String message) {
		showMessageDialog(title, message, null, true);
	}

	public void showSimpleMessage(String message) {
		showMessageDialog("", message, null, false);
	}
	
	/**
	 * Casts the application context, so the app's Application class must extend BaseApplication.
	 */
	public BaseApplication getAppApplication() {
		return (BaseApplication)getApplicationContext();
	}
	
	/**
	 * Returns true unless a needed font load fails, and records a successful load in the model so
	 * later calls skip it. When no product is set or no check is needed, it returns true but
	 * isLoaded stays false.
	 */
	protected boolean verifyLoaded() {
		boolean result = true;
		
		if (scriptureApp != null) {
			loaded = getAppSettings().isGrandroidLoaded();
			if (!loaded) {
				// now check
				if (needsLoadCheck()) {
					loaded = FontManager.INSTANCE.loadFonts(this, scriptureApp);
					result = loaded;
					if (!result) {
						showLoadError();
					} else {
						getAppSettings().setGrandroidLoaded(true);
					}
				}
			}
		}
		
		return result;
	}
	
	protected boolean isLoaded() {
		return loaded;
	}
	
	public int getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return metrics.heightPixels;
	}
	
	/**
	 * A square screen counts as landscape.
	 */
	public boolean isLandscape() {
		return getScreenWidth() >= getScreenHeight();
	}
	
	/**
	 * From API 16, adds the fullscreen and no-limits flags and clears force-not-fullscreen;
	 * exitFullscreen reverses each of these.
	 */
	@SuppressLint("NewApi")
	public void enterFullscreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			w.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
	
	@SuppressLint("NewApi")
	public void exitFullscreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			w.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * On API 19 and above, hides navigation in immersive mode; on 14 to 18 it only dims the bars.
	 * showSystemUi undoes each case.
	 */
	@SuppressLint("NewApi")
	public void hideSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = decorView.getSystemUiVisibility();
			uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(uiOptions);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			dimSystemUi();
		}
	}
	
	@SuppressLint("NewApi")
	public void showSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = decorView.getSystemUiVisibility();
			uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(uiOptions);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			restoreSystemUi();
		}
	}
	
	/**
	 * Sets or clears only the low-profile flag and keeps the other visibility flags as they were.
	 */
	@SuppressLint("NewApi")
	public void dimSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			View decorView = getWindow().getDecorView();
			int uiOptions = decorView.getSystemUiVisibility();
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
	
	@SuppressLint("NewApi")
	public void restoreSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			View decorView = getWindow().getDecorView();
			int uiOptions = decorView.getSystemUiVisibility();
			uiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
	
	/**
	 * Uses the first manifest activity whose name contains Main, for example AppMainActivity.
	 */
	protected Class<?> getMainActivityClass() {
		return findActivityClass("Main");
	}
	
	protected Class<?> getIntroActivityClass() {
		return findActivityClass("Intro");
	}
	
	/**
	 * Uses the measured height of the action bar, and when that is 0 falls back to the theme's
	 * actionBarSize attribute.
	 */
	protected int getActionBarHeight() {
		int result = getSupportActionBar().getHeight();
		if (result == 0) {
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(AttrIds.actionBarSize, tv, true)) {
			    result = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
			}
		}
		return result;
	}
}
