package lorlarex.apps.friendbrush.logic.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.ui.core.HelpActivity;

import com.google.b.a.a.ak;
import com.google.b.a.a.ap;
import com.google.b.a.a.aq;
import com.google.b.a.a.ay;

import java.util.Date;

/**
 * Main app class. A singleton which would keep the application context and
 * constants that should be accessible from any activity in the app.
 */
public final class FriendBrush extends Application {
	private static final ap logLevel = ap.INFO;
	/**
	 * These statics are filled in onCreate. Every accessor below reads them, so calls made before
	 * Application.onCreate find them null.
	 */
	static Context appContext;
	private static DisplayMetrics displayMetrics;
	private static SharedPreferences pref = null;
	private static ay tracker;
	/** Held here: the preferences keep their change listeners only weakly */
	private AnalyticsPrefListener analyticsListener;
	
	/* Resource ids for prefs */
	public static int generalPrefsRes = R.xml.pref_general2;
	public static int advancedPrefsRes = R.xml.pref_advanced2;
	/** The general prefs resource the settings screen loaded; until then the one it will load */
	public static int loadedGeneralXml = R.xml.pref_general2;
	
	/** Convert DPI units to pixels */
	public static int dpToPx(int dp) {
		// The result is truncated toward zero. At density 1.5, 10dp gives 15px, but 3dp gives 4px
		// (4.5 truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				dp, displayMetrics);
	}

	/** Convert SP units to pixels */
	public static int spToPx(int sp) {
		// Uses the scaled density, so the result follows the user's font size setting as well as
		// screen density.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 
				sp, displayMetrics);
	}
	
	/** Get the application context */
	public static Context getContext() {
		return appContext;
	}
	
	/** Check if the chaos setting is enabled */
	public static boolean isChaosEnabled() {
		return FriendBrush.pref.getBoolean("pref_chaos", false);
	}
	
	/** Check if the "Uniform Average" mode is enabled */
	public static boolean isUniformAverage() {
		return FriendBrush.pref.getBoolean("pref_uniform_avg", true);
	}
	
	/** Check if photos that cannot be loaded are skipped when crunching a brush */
	public static boolean isSkipMissingEnabled() {
		return FriendBrush.pref.getBoolean("pref_skip_missing", false);
	}
	
	/** Resolve the user setting for tile dimension */
	public static int getTileDimension() {
		// These settings are stored as strings and parsed here. A stored value that is not a
		// number throws NumberFormatException.
		return Integer.parseInt(FriendBrush.pref.getString("pref_tile_dimension_l", "32"));
	}
	
	/** Resolve the user setting for output dimension */
	public static int getOutputDimension() {
		return Integer.parseInt(FriendBrush.pref.getString("pref_output_dimension_l", "16"));
	}
	
	/** Resolve the user setting for algorithm */
	public static int getAlgorithm() {
		return Integer.parseInt(FriendBrush.pref.getString("pref_algorithm_l", "1"));
	}
	
	/**
	 * Check if the device network connection is available.
	 * @return true if the device is connected to the network, false otherwise
	 */
	public static boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);	    
	    // Needs the ACCESS_NETWORK_STATE permission. Having no active network counts as
	    // unavailable.
	    if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Dispatch activity results from external tools such as the login helper.
	 * @param requestCode The request code
	 * @param resultCode The result code
	 * @param data Optional data that may have been returned
	 */
	public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		// ActivityHooks.handleResult always returns false, so every result reaches the
		// connectivity helper.
		if (!ActivityHooks.handleResult(requestCode, resultCode, data)) {
			/* Results not handled by the hooks go to the connectivity helper */
			ConnectivityHelper.getInstance().handleResult(requestCode, resultCode);
		}
	}
	
	/**
	 * Tell the connectivity helper to refresh.
	 */
	public static void refresh() {
		ConnectivityHelper.getInstance().refresh();
	}
	
	/**
	 * Show an alert dialog with a predefined title and message. Use for
	 * informative alerts only.
	 * @param context An activity context
	 * @param title A resource referring to the alert title
	 * @param message A resource referring to the alert message
	 */
	public static void showAlert(Context context, int title, int message) {
		// Skipped before the application is initialized. The dialog is built on the passed
		// context, which must be an activity for show to work.
		if (appContext!=null) {
			new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new NoOpDialogClickListener())
			.show();
		}
	}
	
	/**
	 * Display a toast with a message to inform the user about an event
	 * or the result of an operation he or she attempted.
	 * @param activity Activity to which the toast belongs
	 * @param type 0 for a plain toast, anything else for a warning toast
	 * @param message The message to be displayed
	 */
	public static void showToast(Activity activity, int type, String message) {
		// Toast.LENGTH_SHORT is 0, so type doubles as the duration here. Any other type, including
		// LENGTH_LONG, gives the short warning toast.
		if (type == Toast.LENGTH_SHORT) {
			Toast.makeText(FriendBrush.getContext(), message, type).show();
		} else {
			final LayoutInflater inflater = activity.getLayoutInflater();
			final View layout = inflater.inflate(R.layout.warning_toast,
			                               null);
	
	        TextView text = (TextView) layout.findViewById(R.id.text);
	
	        text.setText(message);
	        
	        Toast toast = new Toast(FriendBrush.getContext());
	        toast.setDuration(Toast.LENGTH_SHORT);
	        toast.setView(layout);
	        toast.show();
		}
	}
	
	/**
	 * Open the Market page of the application.
	 * @param context An activity context
	 */
	public static void openMarketPage(Context context) {
		try {
			Intent updateIntent = new Intent(Intent.ACTION_VIEW);
			updateIntent.setData(Uri.parse("market://details?id=" +
					FriendBrush.getContext().getPackageName()));
			// Without an app that handles market: links this throws, and the failure is only
			// logged; the user gets no feedback.
			context.startActivity(updateIntent);
		} catch (ActivityNotFoundException e) {
			Log.e("Friend Brush", "Market Intent not found");
		}
	}
	
	/** Date formatter for last modified on creation list */
	public static String formatDate(Date date) {
		return DateUtils.formatDateTime(appContext, date.getTime(), 
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME); 
	}
	
	/**
	 * Opens the help activity.
	 * @param context Activity that asked to open help
	 * @param section The help section to show
	 */
	public static void openHelp(Context context, int section) {
		Intent intent = new Intent(context, HelpActivity.class);
		intent.putExtra("section_number", section);
		context.startActivity(intent);
	}
	
	/** Get the analytics tracker instance for the app */
	public static ay getTracker() {
		return FriendBrush.tracker;
	}
	
	/**
	 * Tracks an event that is tied to a certain category, action,
	 * optional label and optional value.
	 */
	public static void trackEvent(String category, String action,
			String label, Long value) {
		// tracker is set by initAnalytics, so calling this before onCreate throws a
		// NullPointerException.
		tracker.a(aq.a(category, action, label, value).a());
	}
	
	/* Initialize the analytics tracker instance; this should be
	 * called when the application context and preferences are ready */
	private void initAnalytics() {
		ak analytics = ak.a(this);
		tracker = analytics.a("UA-00000000-0");
		analytics.d().a(logLevel);
		// The preference defaults to true, so analytics stays on until the user turns it off. The
		// negated value is what gets passed.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ak.a(FriendBrush.getContext()).a(
				!prefs.getBoolean("pref_analytics", true)
		);
		// Keeps the same setting in sync when the user changes it later.
		analyticsListener = new AnalyticsPrefListener(this);
		prefs.registerOnSharedPreferenceChangeListener(analyticsListener);
	}
	
	/** Application initialization code */
	@Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because initAnalytics reads appContext through getContext and
        // BrushFiles.init receives it directly.
        FriendBrush.appContext = getApplicationContext();
        FriendBrush.displayMetrics = getResources().getDisplayMetrics();
        FriendBrush.pref = PreferenceManager.getDefaultSharedPreferences(FriendBrush.appContext);
        BrushFiles.init(FriendBrush.appContext);
        initAnalytics();
    }
}
