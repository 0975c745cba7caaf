/*
 * Runs the app's main screen: it shows the organization's home HTML in a WebView, builds a
 * navigation drawer whose rows swap fragments into content_frame, and drives the attendance
 * punch-in/punch-out flow. Session values from the private preferences file are read in onCreate
 * and decide which drawer rows are visible and whether the next punch is IN or OUT. A punch goes
 * through the same gates as the pin-location flow: GPS must be on and a location permission
 * granted. Then refreshLocation registers localBroadcastReceiver, shows a timed progress dialog
 * and asks GetLocationUsingGoogleApi for updates. The first location broadcast cancels the timeout
 * and hands the coordinates to add_in_out_details, which posts them, flips the stored attendance
 * flag and restarts the activity. Every drawer navigation clears the fragment back stack before
 * adding one entry, which onBack relies on when it counts entries.
 */
package com.pritemex.making;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.utils.CheckUpdate;
import com.pritemex.utils.Class_ConnectionDetector;
import com.pritemex.utils.GPSTracker;
import com.pritemex.utils.GetLocationUsingGoogleApi;
import com.pritemex.utils.SharedPreferencesGlobal;
import com.pritemex.utils.UpdateMobileInfo;
import com.pritemex.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Home extends AppCompatActivity {

	/**
	 * Reused by the menu button, the drawer rows and replaceFragment; onBack looks the same view
	 * up again instead of using this field.
	 */
	private DrawerLayout drawer;
	TextView tv_login, tv_in_out, tv_logo;
	TableRow tr_home, tr_farmer, tr_expenses_master, tr_login, tr_products, tr_contactus;

	/**
	 * Shared by onPostCreate and showDialog; each call overwrites both fields, so
	 * localBroadcastReceiver's removeCallbacks can only cancel the most recently scheduled
	 * runnable.
	 */
	private Handler pdCanceller;
	private Runnable progressRunnable;
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
	/**
	 * Replaced with a new tracker on every onCreate; add_in_out_details reads its separate network
	 * and GPS coordinates into the request parameters.
	 */
	public static GPSTracker gpsTracker;
	/**
	 * Request code that the dealer row passes through openPinLocationFragment to enableGps.
	 */
	public static final int REQUEST_ID = 111;
	/**
	 * getLocation may swap in a fresh instance when no fix is available, and refreshLocation
	 * resets this class's static counters before requesting updates.
	 */
	public static GetLocationUsingGoogleApi getLocationUsingGoogleApi;
	Class_ConnectionDetector cd;
	String user_id;
	/**
	 * Both stay 0.0 until getLocation reads a fix; getLocation treats 0.0 in either coordinate as
	 * "no fix yet".
	 */
	double latitude;
	double longitude;
	/**
	 * In seconds, defaulting to 30; showDialog multiplies it by 1000, so 30 gives a 30000 ms wait
	 * before the fallback runs.
	 */
	int locationTryTimeout;
	/**
	 * True means punched in. onCreate forces it to false unless attend_date is today, and it
	 * selects in_out_status "2" (true) or "1" (false) in the punch request.
	 */
	boolean isAttend;
	/**
	 * Set to true by the farmer row's IN prompt and to false by the in/out row before
	 * refreshLocation runs.
	 */
	boolean isFarmer;
	String is_login;
	/**
	 * Date string in dd-MM-yyyy form; it is compared with today's date as plain text.
	 */
	String attend_date;
	String user_name, user_type;
	AppBarLayout ll_appbar;
	LinearLayout ll_menu;
	TableRow tr_gallery, tr_in_out, tr_notifications, tr_dealer_enquiry, trEnquiry, tr_about_us, tr_other_expenses, tr_expenses_list;
	View view_home, view_dealer_enquiry, view_farmer, view_expenses_master, view_login, view_contactus, view_about_us, view_in_out, view_notifications, view_other_expenses, view_expenses_list;
	ImageView imgShare;
	float fontSize;
	private ProgressDialog dialog;
	Utilities utilities;
	WebView webViewHome;
	/**
	 * Set to true at the end of refreshLocation; localBroadcastReceiver posts only while it is
	 * true and then clears it, so one punch request leads to at most one post.
	 */
	boolean callAddInOutFunction = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_home);
		cd = new Class_ConnectionDetector(this);
		webViewHome = (WebView) findViewById(R.id.webviewHome);
		WebSettings webSettings = webViewHome.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webViewHome.setWebViewClient(new MyWebViewClient());

		// getDimension returns pixels, so dividing by density gives dp; for example 24 px at
		// density 1.5 gives 16.0, and the int cast below drops any fraction (16.6 would become
		// 16).
		fontSize = getResources().getDimension(R.dimen.webview_text_size) / getResources().getDisplayMetrics().density;
		webSettings.setDefaultFontSize((int) fontSize);

		// Cached HTML is shown without a network call. Only when the cache is null or empty and
		// the device is connected is the data fetched; offline with an empty cache, the WebView
		// stays blank.
		String homeData = SharedPreferencesGlobal.getInstance(getApplicationContext()).getHomeData();
		if (homeData != null && !homeData.isEmpty()) {
			webViewHome.loadDataWithBaseURL(null, homeData, "text/html", "utf-8", null);
		} else {
			if (cd.isConnectingToInternet()) {
				getOrganizationDetails();
			}
		}

		FragmentManager fm = getSupportFragmentManager();
		// Retitles the toolbar whenever the back stack changes; only three fragment classes have
		// titles in updateActionBarTitle, so any other fragment keeps the current text.
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
				if (f != null) {
					updateActionBarTitle(f);
				}
			}
		});

		//		Slider Menu
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Read once per activity instance. The logout, home and punch flows restart Act_Home so
		// that these reads run again with the new values.
		SharedPreferences preferences = getSharedPreferences("PRITEMEX", MODE_PRIVATE);
		user_id = preferences.getString("user_id", "");
		user_name = preferences.getString("user_name", "");
		is_login = preferences.getString("is_login", "");
		user_type = preferences.getString("user_type", "");
		isAttend = preferences.getBoolean("isAttend", false);
		attend_date = preferences.getString("attend_date", "");
		locationTryTimeout = preferences.getInt("locationTryTimeout", 30);

		// Created before getLocation runs so a fix can be read; on a first launch none may be
		// ready yet, and getLocation then replaces this instance.
		getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, Act_Home.this);
		gpsTracker = new GPSTracker(this);
		utilities = new Utilities(this);
		getLocation();

		// Open/Close Menu on Navigation Bar Icon Click
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		tv_logo = (TextView) findViewById(R.id.tv_logo);
		ll_menu.setVisibility(View.VISIBLE);

		// Registered here and unregistered in onDestroy, so this receiver is live for the whole
		// life of the activity.
		IntentFilter notificationFilter = new IntentFilter("");
		registerReceiver(notificationBroadcastReceiver, notificationFilter);

		ll_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawer.isDrawerOpen(Gravity.LEFT)) {
					// drawer is open
					drawer.closeDrawer(Gravity.LEFT);
				} else {
					drawer.openDrawer(Gravity.LEFT);
				}

			}
		});
		ll_appbar = (AppBarLayout) findViewById(R.id.ll_appbar);
		// setElevation exists only from API 21; older devices keep the layout's default shadow.
		if (Build.VERSION.SDK_INT >= 21) {
			ll_appbar.setElevation(0);
		}

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		TextView tv_navUserName = (TextView) navigationView.findViewById(R.id.tv_navUserName);
		// A name that is blank or only whitespace hides the row instead of showing an empty label.
		if (user_name != null && user_name.trim().length() > 0) {
			tv_navUserName.setText(user_name);
		} else {
			tv_navUserName.setVisibility(View.GONE);
		}

		tr_home = (TableRow) navigationView.findViewById(R.id.tr_home);
		tr_products = (TableRow) navigationView.findViewById(R.id.tr_products);
		tr_dealer_enquiry = (TableRow) navigationView.findViewById(R.id.tr_dealer_enquiry);
		tr_farmer = (TableRow) navigationView.findViewById(R.id.tr_farmer);
		tr_expenses_master = (TableRow) navigationView.findViewById(R.id.tr_expenses_master);
		tr_other_expenses = (TableRow) navigationView.findViewById(R.id.tr_other_expenses);
		tr_login = (TableRow) navigationView.findViewById(R.id.tr_login);
		tr_contactus = (TableRow) navigationView.findViewById(R.id.tr_contactus);
		tr_in_out = (TableRow) navigationView.findViewById(R.id.tr_in_out);
		tr_notifications = (TableRow) navigationView.findViewById(R.id.tr_notifications);
		tr_about_us = (TableRow) navigationView.findViewById(R.id.tr_about_us);
		tr_gallery = (TableRow) navigationView.findViewById(R.id.tr_gallery);
		tr_expenses_list = (TableRow) navigationView.findViewById(R.id.tr_expenses_list);
		trEnquiry = (TableRow) navigationView.findViewById(R.id.trEnquiry);

		view_home = navigationView.findViewById(R.id.view_home);
		view_dealer_enquiry = navigationView.findViewById(R.id.view_dealer_enquiry);
		view_farmer = navigationView.findViewById(R.id.view_farmer);
		view_expenses_master = navigationView.findViewById(R.id.view_expenses_master);
		view_other_expenses = navigationView.findViewById(R.id.view_other_expenses);
		view_login = navigationView.findViewById(R.id.view_login);
		view_contactus = navigationView.findViewById(R.id.view_contact_us);
		view_in_out = navigationView.findViewById(R.id.view_in_out);
		view_notifications = navigationView.findViewById(R.id.view_notification);
		view_about_us = navigationView.findViewById(R.id.view_about_us);
		view_expenses_list = navigationView.findViewById(R.id.view_expenses_list);

		tv_login = (TextView) navigationView.findViewById(R.id.tv_login);
		tv_in_out = (TextView) navigationView.findViewById(R.id.tv_in_out);

		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Sends plain text built from getPackageName() through a chooser; any failure
					// is only printed.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					String sAux = "\nCheckout Fieldmark Crops exploring more Agricultural products.\n\n";
					sAux = sAux
							+ "https://play.google.com/store/apps/details?id="
							+ getPackageName();
					i.putExtra(Intent.EXTRA_SUBJECT, "Fieldmark Crops");
					i.putExtra(Intent.EXTRA_TEXT, sAux);
					startActivity(Intent.createChooser(i, "choose one"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		// Today's date in the same dd-MM-yyyy form as attend_date, so a punch-in stored under any
		// other day string fails the equality check.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String currentDate = sdf.format(cal.getTime());

		if (isAttend && currentDate.equals(attend_date)) {
			tv_in_out.setText("OUT PUNCH");
		} else {
			tv_in_out.setText("IN PUNCH");
			// A stale punch-in from an earlier day is reset to false and saved, so the in/out row
			// offers IN again.
			isAttend = false;
			SharedPreferences preferences1 = getSharedPreferences("PRITEMEX", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences1.edit();
			editor.putBoolean("isAttend", isAttend);
			editor.commit();
		}

		tr_expenses_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new Fragment_ExpenseList();
				replaceFragment(fragment);
			}
		});

		trEnquiry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new Fragment_Enquiry();
				replaceFragment(fragment);
			}
		});

		// Open Category Fragment
		tr_products.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new Fragment_Category_Product();
				replaceFragment(fragment);
			}
		});

		// Open Home Fragment
		tr_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the drawer and then restarts the activity, which yields an empty back
				// stack and fresh preference reads; the toggle is discarded with the old instance.
				if (drawer.isDrawerOpen(Gravity.LEFT)) {
					// drawer is open
					drawer.closeDrawer(Gravity.LEFT);
				} else {
					drawer.openDrawer(Gravity.LEFT);
				}
				ll_menu.setVisibility(View.VISIBLE);
				Intent intent = new Intent(Act_Home.this, Act_Home.class);
				startActivity(intent);
				finish();

			}
		});

		// Open Dealer Registration or Dealer Pin Location Fragment
		tr_dealer_enquiry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a user_type, registration opens with no location checks. Any non-empty
				// type goes to pin location, which must first pass the GPS and permission gates in
				// openPinLocationFragment.
				drawer.closeDrawer(Gravity.LEFT);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Dealer");
				if (user_type.equals("")) {
					Fragment fragment = new Fragment_Dealer_Registration();
					fragment.setArguments(bundle);
					FragmentManager fm = getSupportFragmentManager();
					// Same clear-then-add sequence as replaceFragment, written inline here because
					// the drawer was already closed above.
					fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

					FragmentTransaction transaction = fm.beginTransaction();
					transaction.replace(R.id.content_frame, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				} else {
					Fragment fragment = new Fragment_Pin_Location();
					fragment.setArguments(bundle);
					openPinLocationFragment(fragment, REQUEST_ID);
				}
			}
		});

		// Open Farmer Fragment
		tr_farmer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the persisted flag rather than trusting the field, which onCreate may have
				// reset.
				SharedPreferences preferences1 = getSharedPreferences("PRITEMEX", MODE_PRIVATE);
				isAttend = preferences1.getBoolean("isAttend", false);
				drawer.closeDrawer(Gravity.LEFT);
				try {
					LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
					// With GPS off, enableGps is asked with request code 999. Only if it returns
					// false does the fallback dialog send the user to the system location
					// settings.
					if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						boolean isRequestLocation = getLocationUsingGoogleApi.enableGps(Act_Home.this, 999);
						if (!isRequestLocation) {
							AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
							builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
									.setCancelable(false)
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
											startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
										}
									})
									.setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
											dialog.cancel();
										}
									});
							final AlertDialog alert = builder.create();
							alert.show();
						}
					} else {
						// GPS is ON
						if (((ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
								(ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
							new AlertDialog.Builder(Act_Home.this).setMessage("Please allow location permission from setting and try again..!").setCancelable(false)
									.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

										}
									}).show();
						} else {
							// Open Farmer Fragment only if punched in today, otherwise offer IN punch
							if (isAttend && currentDate.equals(attend_date)) {
								Fragment fragment = new Fragment_Edit_Farmer();
								replaceFragment(fragment);

							} else {
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Both buttons share this listener; only the positive "IN"
										// button starts the location request, while "Close" just
										// dismisses.
										if (which == DialogInterface.BUTTON_POSITIVE) {
											isFarmer = true;
											refreshLocation();
										}
									}
								};
								new AlertDialog.Builder(Act_Home.this).setMessage("Currently you don't have done IN Punch, Do it Now?")
										.setPositiveButton("IN", listener)
										.setNegativeButton("Close", listener)
										.setCancelable(true)
										.setTitle("Exit")
										.show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Open Expense Master Fragment
		tr_expenses_master.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new Fragment_Expense_Master();
				replaceFragment(fragment);
			}
		});

		// Login and Logout Implementation
		tr_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logout clears the entire preferences file, including the organization details
				// and last punch coordinates, and then restarts Act_Home so the menu rebuilds as
				// logged out.
				if (is_login.equals("yes")) {
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								SharedPreferences preferences = getSharedPreferences("PRITEMEX", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.clear();
								editor.commit();
								Intent intent = new Intent(Act_Home.this, Act_Home.class);
								startActivity(intent);
								finish();
							}
						}
					};
					new AlertDialog.Builder(Act_Home.this).setMessage("Are you sure to logout?")
							.setPositiveButton("Yes", listener)
							.setNegativeButton("No", listener)
							.setCancelable(false)
							.setTitle("Exit")
							.show();
				} else {
					Fragment fragment = new Fragment_Login();
					replaceFragment(fragment);

				}

			}
		});

		// Open Contact Us Fragment
		tr_contactus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new Fragment_Contact_Us();
				replaceFragment(fragment);

			}
		});

		// Open About Us Fragment
		tr_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new Fragment_About_US();
				replaceFragment(fragment);
			}
		});

		// Open Notifications Fragment
		tr_notifications.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new Fragment_Notifications();
				replaceFragment(fragment);
			}
		});

		// In Out App Fragment
		tr_in_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Goes through the same GPS and permission gates as the farmer row, but it does
				// not require an existing punch-in.
				SharedPreferences preferences1 = getSharedPreferences("PRITEMEX", MODE_PRIVATE);
				isAttend = preferences1.getBoolean("isAttend", false);
				drawer.closeDrawer(Gravity.LEFT);
				try {
					LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
					if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						boolean isRequestLocation = getLocationUsingGoogleApi.enableGps(Act_Home.this, 999);
						if (!isRequestLocation) {
							AlertDialog.Builder builder = new AlertDialog.Builder(Act_Home.this);
							builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
									.setCancelable(false)
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
											startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
										}
									})
									.setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
											dialog.cancel();
										}
									});
							final AlertDialog alert = builder.create();
							alert.show();
						}
					} else {
						// GPS is ON
						if (((ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
								(ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
							new AlertDialog.Builder(Act_Home.this).setMessage("Please allow location permission from setting and try again..!").setCancelable(false)
									.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

										}
									}).show();
						} else {
							String punchString;
							// The word only labels the prompt ("Out" when punched in, otherwise
							// "In"); the actual status sent is chosen again from isAttend in
							// getParams.
							if (isAttend) {
								punchString = "Out";
							} else {
								punchString = "In";
							}

							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										isFarmer = false;
										refreshLocation();
									}
								}
							};
							new AlertDialog.Builder(Act_Home.this).setMessage("Are you sure you want to " + punchString + "?")
									.setPositiveButton("Yes", listener)
									.setNegativeButton("No", listener)
									.setCancelable(false)
									.setTitle("Exit").show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Open Gallery Fragment
		tr_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new Fragment_Gallery();
				replaceFragment(fragment);
			}
		});

		// Display and Hide Menu Item On the Basis of Login Status
		if (is_login.equals("yes")) {
			tv_login.setText("LOGOUT");
			tr_farmer.setVisibility(View.VISIBLE);
			view_farmer.setVisibility(View.VISIBLE);
			tr_expenses_master.setVisibility(View.VISIBLE);
			view_expenses_master.setVisibility(View.VISIBLE);
			tr_in_out.setVisibility(View.VISIBLE);
			view_in_out.setVisibility(View.VISIBLE);
			tr_dealer_enquiry.setVisibility(View.VISIBLE);
			view_dealer_enquiry.setVisibility(View.VISIBLE);
			tr_expenses_list.setVisibility(View.VISIBLE);
			view_expenses_list.setVisibility(View.VISIBLE);
		} else {
			tv_login.setText("LOGIN");
			tr_farmer.setVisibility(View.GONE);
			view_farmer.setVisibility(View.GONE);
			tr_expenses_master.setVisibility(View.GONE);
			view_expenses_master.setVisibility(View.GONE);
			tr_in_out.setVisibility(View.GONE);
			view_in_out.setVisibility(View.GONE);
			tr_dealer_enquiry.setVisibility(View.GONE);
			view_dealer_enquiry.setVisibility(View.GONE);
			tr_expenses_list.setVisibility(View.GONE);
			view_expenses_list.setVisibility(View.GONE);
		}

		// Runs after the menu is built; any permissions still denied are requested in a single
		// system dialog.
		allowPermissions();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bundle = bundle.getBundle("fromNotifications");
		}
	}

	@Override
	protected void onDestroy() {
		// The local receiver is registered only by refreshLocation, so its unregister goes through
		// the guarded overload; the notification receiver was always registered in onCreate.
		super.onDestroy();
		unregisterReceiver();
		unregisterReceiver(notificationBroadcastReceiver);
	}

	/**
	 * Unregistering a receiver that is not registered throws, so the exception is caught and
	 * printed. This overload is also called after every punch reply, so the receiver stays live
	 * only while a request is pending.
	 */
	public void unregisterReceiver() {
		try {
			unregisterReceiver(localBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same GPS-on then permission-granted gates as the drawer rows and passes the
	 * caller's request code to enableGps. Only after both pass does it clear the back stack and
	 * add the fragment as the single entry.
	 */
	public void openPinLocationFragment(final Fragment fragment, final int requestId) {
		LocationManager manager;
		try {
			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				boolean isRequestLocation = getLocationUsingGoogleApi.enableGps(this, requestId);
				if (!isRequestLocation) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
									startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
									dialog.cancel();
								}
							});
					final AlertDialog alert = builder.create();
					alert.show();
				}
			} else {
				// GPS is ON
				if (((ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(Act_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
					new AlertDialog.Builder(Act_Home.this).setMessage("Please allow location permission from setting and try again..!").setCancelable(false)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
				} else {
					FragmentManager fm = getSupportFragmentManager();
					fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

					FragmentTransaction transaction = fm.beginTransaction();
					transaction.replace(R.id.content_frame, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(android.os.Build.VERSION_CODES.M)
	private void allowPermissions() {

		// Each denied permission is added to one list, and the list is requested in a single call
		// with code 1. When every permission is already granted, no request is made.
		int phonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
		int storagePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int locationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
		int coarsePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		int readPhoneState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);

		List<String> listPermissionsNeeded = new ArrayList<>();

		if (storagePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (phonePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(android.Manifest.permission.CALL_PHONE);
		}

		if (locationPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (coarsePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
		}

		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Constructed only for its side effects; the instance is not kept.
		new CheckUpdate(this, Act_Home.this);
		SharedPreferences preferences = getSharedPreferences("PRITEMEX", MODE_PRIVATE);
		// Read again because onCreate's copy may predate a login made in a fragment.
		user_id = preferences.getString("user_id", "");
		getLocation();
		// After 200 ms, UpdateMobileInfo is sent with whatever coordinates getLocation found;
		// these can still be 0.0 if no fix was ready.
		progressRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					new UpdateMobileInfo(Act_Home.this, user_id, latitude, longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pdCanceller = new Handler();
		pdCanceller.postDelayed(progressRunnable, 200);
	}

	/**
	 * First reads a fix from the helper, or replaces the helper when none is available. If either
	 * coordinate is still 0.0, it tries the same read once more, so a real coordinate of exactly
	 * 0.0 also triggers the second attempt.
	 */
	public void getLocation() {
		if (getLocationUsingGoogleApi != null && getLocationUsingGoogleApi.canGetLocation() && getLocationUsingGoogleApi.getLocation() != null) {
			latitude = getLocationUsingGoogleApi.getLocation().getLatitude();
			longitude = getLocationUsingGoogleApi.getLocation().getLongitude();
		} else {
			getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, Act_Home.this);
		}
		if ((latitude == 0.0 || longitude == 0.0)) {
			if (getLocationUsingGoogleApi != null && getLocationUsingGoogleApi.canGetLocation() && getLocationUsingGoogleApi.getLocation() != null) {
				latitude = getLocationUsingGoogleApi.getLocation().getLatitude();
				longitude = getLocationUsingGoogleApi.getLocation().getLongitude();
			} else {
				getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, Act_Home.this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	/**
	 * An open drawer is closed first. With no entries, exit is confirmed and finishAffinity closes
	 * the task. With exactly one entry, which is what replaceFragment always leaves, the activity
	 * restarts to show the home WebView instead of popping. Deeper stacks pop one entry.
	 */
	public void onBack() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
			return;
		}
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count == 0) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						finishAffinity();
					}
				}
			};
			new AlertDialog.Builder(Act_Home.this).setMessage("Are you sure to exit?")
					.setPositiveButton("Yes", listener)
					.setNegativeButton("No", listener)
					.setCancelable(false)
					.setTitle("Exit")
					.show();
		} else if (count == 1) {
			Intent intent = new Intent(Act_Home.this, Act_Home.class);
			startActivity(intent);
			finish();
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}

	private void add_in_out_details(final double latitude, final double longitude) {
		// Reuses the shared dialog field; the location dialog from showDialog has already been
		// dismissed by the receiver before this runs.
		dialog = new ProgressDialog(this);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Loading please wait..");
		dialog.setCancelable(false);
		dialog.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_in_out_details_new", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismisses and unregisters on both success and error, so a later location
				// broadcast cannot trigger a second post.
				dialog.dismiss();
				unregisterReceiver();
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					String message = jsonObject.getString("message");
					// With status "success", message "1" means the user was punched in; any other
					// message is reported as a punch-out. Utilities then clears the local
					// database.
					if (status.equals("success")) {
						utilities.truncateDatabase();
						String messageString = "";
						if (message.equals("1")) {
							messageString = "You are punched in successfully...!";
						} else {
							messageString = "You are punched out successfully...!";
						}
						Toast.makeText(Act_Home.this, messageString, Toast.LENGTH_SHORT).show();
						try {
							Calendar cal = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
							String currentDate = sdf.format(cal.getTime());
							SharedPreferences preferences = getSharedPreferences("PRITEMEX", MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							// Stores the opposite of the flag used for this request and stamps
							// today's date for both IN and OUT. The coordinates are saved as
							// floats and become the reference point for the next punch's distance.
							// The restart then re-reads them.
							editor.putBoolean("isAttend", !isAttend);
							editor.putString("attend_date", currentDate);
							editor.putFloat("lastLatitude", (float) latitude);
							editor.putFloat("lastLongitude", (float) longitude);
							editor.commit();
							Intent intent = new Intent(Act_Home.this, Act_Home.class);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (status.equals("error")) {
						Toast.makeText(Act_Home.this, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Act_Home.this, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				unregisterReceiver();
				Toast.makeText(Act_Home.this, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				String checkStatus = "";
				double difference = 0;
				if (isAttend) {
					checkStatus = "2";
				} else {
					checkStatus = "1";
				}

				//				Getting last location coordinates
				Location locationA = new Location("");
				Location locationB = new Location("");

				locationB.setLatitude(latitude);
				locationB.setLongitude(longitude);
				SharedPreferences preferences = getSharedPreferences("PRITEMEX", MODE_PRIVATE);
				locationA.setLatitude(preferences.getFloat("lastLatitude", 0f));
				locationA.setLongitude(preferences.getFloat("lastLongitude", 0f));

				// With no stored previous point, lastLatitude falls back to 0f, the distance is
				// skipped and "0.0" is sent. Otherwise distanceTo gives the metres between the
				// last punch and this one.
				if (locationA.getLatitude() != 0) {
					difference = locationA.distanceTo(locationB);
				}

//				Adding location history
				String locationHistoryString = utilities.getLocationRouteHistory();

				params.put("user_id", user_id);
				params.put("in_out_status", checkStatus);
				params.put("latitude", String.valueOf(latitude));
				params.put("longitude", String.valueOf(longitude));
				params.put("networkLatitude", String.valueOf(gpsTracker.getNetworkLatitude()));
				params.put("networkLongitude", String.valueOf(gpsTracker.getNetworkLongitude()));
				params.put("gpsLatitude", String.valueOf(gpsTracker.getGPSLatitude()));
				params.put("gpsLongitude", String.valueOf(gpsTracker.getGPSLongitude()));
				params.put("differenceByAndroid", String.valueOf(difference));
				params.put("locationHistoryString", locationHistoryString);

				String geoAddress = Class_Global.getGeoAddress(Act_Home.this, latitude, longitude);
				params.put("geoAddress", geoAddress);
				return params;
			}
		};

		// Volley adds timeout × multiplier on each retry, so with 60000 ms, 1 retry and multiplier
		// 1.0, the retry waits 120000 ms. That is up to about three minutes before the error
		// listener runs.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
		RequestQueue queue = Class_Global.getRequestQueue(this);
		queue.add(stringRequest);
	}

	/**
	 * Shows a blocking dialog and schedules a fallback after locationTryTimeout seconds. If the
	 * dialog is still showing then (no broadcast arrived and removed the runnable), it dismisses
	 * it, reads the last fix through getLocation and passes it to utilities.broadcastLocation.
	 */
	private void showDialog() {
		// Captured so the delayed runnable can pass the activity as a Context.
		final Context mContext = this;
		dialog = new ProgressDialog(this);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Getting your current location..!");
		dialog.setCancelable(false);
		dialog.show();
		progressRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						getLocation();
						utilities.broadcastLocation(mContext, latitude, longitude);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pdCanceller = new Handler();
		pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 1000);
	}

	/**
	 * Posts with no parameters. Every expected key is read before anything is saved, so one
	 * missing key throws JSONException and nothing is stored or loaded. Network errors are only
	 * logged.
	 */
	private void getOrganizationDetails() {
		try {
			StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getOrganizationDetails", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);

						String organizationName = jsonObject.get("organizationName").toString();
						String organizationAddress = jsonObject.get("organizationAddress").toString();
						String organizationEmail = jsonObject.get("organizationEmail").toString();
						String organizationContact = jsonObject.get("organizationContact").toString();
						String organizationLat = jsonObject.get("organizationLat").toString();
						String organizationLang = jsonObject.get("organizationLang").toString();
						String organizationHome = jsonObject.get("organizationHome").toString();
						String organizationContactUs = jsonObject.get("organizationContactUs").toString();
						String organizationAboutUs = jsonObject.get("organizationAboutUs").toString();
						// The about, contact and home HTML go to SharedPreferencesGlobal, which
						// onCreate reads next time to skip this request; the plain contact fields
						// go to the private preferences file, which logout clears.
						SharedPreferencesGlobal sharedPreferencesGlobal = SharedPreferencesGlobal.getInstance(getApplicationContext());
						sharedPreferencesGlobal.saveAboutUsData(organizationAboutUs);
						sharedPreferencesGlobal.saveContactUsData(organizationContactUs);
						sharedPreferencesGlobal.saveHomeData(organizationHome);

						SharedPreferences preferences = getSharedPreferences("PRITEMEX", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("organizationName", organizationName);
						editor.putString("organizationAddress", organizationAddress);
						editor.putString("organizationEmail", organizationEmail);
						editor.putString("organizationContact", organizationContact);
						editor.putString("organizationLat", organizationLat);
						editor.putString("organizationLang", organizationLang);
						editor.commit();

						webViewHome.loadDataWithBaseURL(null, organizationHome, "text/html", "utf-8", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("VolleyError", error.toString());
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					return params;
				}
			};

			stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
			Class_Global.getRequestQueue(this).add(stringRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares fully qualified class names; a fragment not listed here leaves tv_logo unchanged.
	 */
	private void updateActionBarTitle(Fragment f) {
		String fragmentClass = f.getClass().getName();
		if (fragmentClass.equals(Fragment_Category_Product.class.getName())) {
			tv_logo.setText("CATEGORIES");
		} else if (fragmentClass.equals(Fragment_Edit_Farmer.class.getName())) {
			tv_logo.setText("FARMER DETAILS");
		} else if (fragmentClass.equals(Fragment_Pin_Location.class.getName())) {
			tv_logo.setText("DEALER DETAILS");
		}
	}

	/**
	 * Pops the whole back stack inclusively and then adds the new fragment as one entry, so after
	 * any drawer navigation the stack holds at most one entry, which onBack treats as "return to
	 * home".
	 */
	private void replaceFragment(Fragment fragment) {
		if (drawer != null) {
			drawer.closeDrawer(Gravity.LEFT);
		}
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Links containing "continue_reading" open About Us as a fragment. Every other link loads
	 * inside the same WebView, and returning true in both cases keeps navigation from leaving the
	 * app.
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("continue_reading")) {
				Fragment fragment = new Fragment_About_US();
				replaceFragment(fragment);
				return true;
			} else {
				view.loadUrl(url);
				return true; // then it is not handled by default action
			}
		}
	}

	/**
	 * Registered only by refreshLocation for Class_Global.BROADCAST_NAME. It first cancels the
	 * pending timeout so the fallback cannot fire a second broadcast. Missing extras arrive as 0
	 * for both coordinates.
	 */
	BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//			If location is found then call Add IN/OUT data Method
			try {
				if (progressRunnable != null && pdCanceller != null) {
					pdCanceller.removeCallbacks(progressRunnable);
				}
				if (callAddInOutFunction) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					double latitude = intent.getDoubleExtra("latitude", 0);
					double longitude = intent.getDoubleExtra("longitude", 0);
					add_in_out_details(latitude,longitude);
					callAddInOutFunction = false;
				} else {
					// A broadcast with no pending punch request just leaves the flag false.
					callAddInOutFunction = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	BroadcastReceiver notificationBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Opens Notifications only when the boolean extra is true; an absent key counts as
			// false.
			boolean fromNotifications = intent.getExtras().getBoolean("fromNotifications", false);
			if (fromNotifications) {
				Fragment fragment = new Fragment_Notifications();
				replaceFragment(fragment);
			}
		}
	};

	/**
	 * The order matters. The receiver is registered before updates are requested, and the dialog
	 * and timeout start before any fix can arrive. The flag is set last, yet it still comes before
	 * any delivery, because onReceive runs on the main thread only after this method returns.
	 */
	private void refreshLocation() {
		try {
			IntentFilter filter = new IntentFilter(Class_Global.BROADCAST_NAME);
			registerReceiver(localBroadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showDialog();
		// Resets GetLocationUsingGoogleApi's static counters so each punch starts a fresh round of
		// location attempts.
		GetLocationUsingGoogleApi.locationCallCount = 0;
		GetLocationUsingGoogleApi.locationRequestCount = 0;
		GetLocationUsingGoogleApi.checkLocationForCount = true;
		getLocationUsingGoogleApi.mRequestLocationUpdates();
		callAddInOutFunction = true;
	}
}
