/*
 * Runs the app in one window with four layouts, one visible at a time: the menu pages, a
 * subsection's card grid, the card viewer and a no-connection screen. Start-up loads the menu in
 * the chosen language and then opens any grid a notification or search asked for. A grid comes
 * from one request whose answer fills four parallel lists used by both the grid and the viewer.
 * Back steps from the viewer to the grid to the menu.
 */
package com.melrelia.core.activities;

import android.Manifest;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.melrelia.cards2.BuyComponent;
import com.melrelia.cards2.MainApplication;
import com.melrelia.cards2.R;
import com.melrelia.core.adapters.AdapterImageGrid;
import com.melrelia.core.adapters.AdapterPageview;
import com.melrelia.core.loaders.LoadContacts;
import com.melrelia.core.loaders.LoadHollydays;
import com.melrelia.core.loaders.LoadMenu;
import com.melrelia.core.model.ItemCalendarEvent;
import com.melrelia.core.money.MoneyMake;
import com.melrelia.core.prefs.PrefsNotif;
import com.melrelia.core.prefs.SetPrefsNotif;
import com.melrelia.core.providers.SubsectionProvider;
import com.melrelia.core.utils.ImageUtils;
import com.melrelia.core.utils.Ping;
import com.melrelia.core.utils.SendRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: loads the menu and shows its pages, a subsection's card grid and the card viewer in
 * one window; the drawer leads to the language, the notification settings and the purchase.
 */
public class MainMenu2 extends AppCompatActivity {

	static final String TAG = "MelreLia MainMenu2";
	private static final String PREF_LANG = "menu_lang";
	private static final int REQUEST_PERMISSIONS = 1;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so an
	 * older activity finishing after a newer one started leaves the newer one in place.
	 */
	private static MainMenu2 sInstance;

	private MainApplication mApplication;
	private PrefsNotif prefsNotif;
	private MoneyMake moneyMake;

	private DrawerLayout drawer;
	private Toolbar toolbar;
	private ViewPager pager;
	private BottomNavigationView tabBar;
	private View mainLayout, gridLayout, pagerLayout, noConnLayout;

	private String lang;
	/**
	 * Null until the first load succeeds; onNewIntent and setBirthDayEvents check it to tell
	 * whether the menu can be used yet.
	 */
	private String menuResult;
	/**
	 * Read from the menu's com.dmenu and handed to both card adapters together with the card
	 * lists.
	 */
	private String url_dmenu;
	/**
	 * Null until LoadContacts delivers them through setBirthDayEvents; pages are built with
	 * whatever is here at that moment.
	 */
	private ArrayList<ItemCalendarEvent> birthDayEvents;
	// a notification's or a search's grid waits for the menu
	private Intent pendingIntent;

	// the cards of the open grid
	private String gridTitle;
	private boolean newsOnly;
	/**
	 * Parallel lists: index i of each describes card i of the open grid, and each new grid clears
	 * and refills them.
	 */
	private List<Integer> mImg = new ArrayList<Integer>();
	private List<String> iImg = new ArrayList<String>();
	private List<String> fImg = new ArrayList<String>();
	private List<Float> zImg = new ArrayList<Float>();
	private AdapterPageview pageAdapter;

	public static MainMenu2 instance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mainmenu2);
		sInstance = this;

		mApplication = (MainApplication) getApplication();
		prefsNotif = new PrefsNotif(getApplicationContext());
		moneyMake = new MoneyMake(this, this);
		askPurchases();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		drawer = (DrawerLayout) findViewById(R.id.drawer);
		toolbar.setNavigationIcon(R.drawable.ic_menu_more);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.openDrawer(GravityCompat.START);
			}
		});
		((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(onNavigation);

		mainLayout = findViewById(R.id.MainLayout);
		gridLayout = findViewById(R.id.LayoutGrid);
		pagerLayout = findViewById(R.id.LayoutPager);
		noConnLayout = findViewById(R.id.noConnection);
		findViewById(R.id.noConnBut2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMenu();
			}
		});

		// the tabs are in page order, ACT to CAL
		pager = (ViewPager) findViewById(R.id.pager);
		tabBar = (BottomNavigationView) findViewById(R.id.bottomtabbar);
		tabBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				for (int i = 0; i < tabBar.getMenu().size(); i++) {
					if (tabBar.getMenu().getItem(i) == item) pager.setCurrentItem(i);
				}
				return true;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabBar.getMenu().getItem(position).setChecked(true);
			}
		});

		lang = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_LANG, Locale.getDefault().getLanguage());
		// The launching intent waits here until the menu has loaded; onMenuLoaded then hands it to
		// openPendingGrid.
		pendingIntent = getIntent();
		askPermissions();
		loadMenu();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Stored first, then opened at once if the menu is there; otherwise onMenuLoaded picks it
		// up after the load.
		pendingIntent = intent;
		if (menuResult != null) openPendingGrid();
	}

	@Override
	protected void onResume() {
		super.onResume();
		moneyMake.BannerView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sInstance == this) sInstance = null;
	}

	/** Asks the store, as the buy screen does, whether the purchase of sku_ads turns the ads off. */
	private void askPurchases() {
		final String skuAds = getString(R.string.sku_ads);
		final BillingClient billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
				.setListener(new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
					}
				}).build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult setupResult) {
				if (setupResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
				billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
						// Reset to ads on, then any entry in state PURCHASED whose skus contain
						// sku_ads sets 0. Example: one purchased entry with [sku_ads] gives 0; an
						// empty list or a pending purchase gives 1.
						mApplication.recView = 1;
						for (Purchase purchase : purchases) {
							if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
									&& purchase.getSkus().contains(skuAds)) mApplication.recView = 0;
						}
						moneyMake.BannerView();
					}
				});
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	private void loadMenu() {
		// Subclassed in place so that, after the loader's own post-execute, the result text comes
		// back here on the main thread.
		LoadMenu loader = new LoadMenu(this) {
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				onMenuLoaded((String) result);
			}
		};
		loader.setLang(lang);
		loader.execute();
	}

	private void onMenuLoaded(String result) {
		// A null result means the load failed; the no-connection screen then tells a missing
		// network from an unreachable server.
		if (result == null) {
			showNoConnection();
			return;
		}
		menuResult = result;
		// A menu that fails to parse is still shown; the step that failed and those after it, such
		// as the holiday reminders, are skipped.
		try {
			JSONObject jRes = new JSONObject(result);
			url_dmenu = jRes.getJSONObject("com").getString("dmenu");
			// holiday reminders for the language served
			LoadHollydays hollydays = new LoadHollydays(this);
			hollydays.setCurResult(jRes);
			hollydays.setCurLang(jRes.getJSONObject("com").getString("lang"));
			hollydays.execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The pages come first, so a waiting notification or search grid opens on top of a built
		// menu.
		showMenu();
		openPendingGrid();
	}

	/** Builds the pages anew from the menu, so they show the latest birthdays and open section. */
	private void showMenu() {
		// The open page survives a rebuild; only the first build starts on PAGE_CURENT.
		int page = (pager.getAdapter() == null) ? ViewMainMenuFrag.PAGE_CURENT : pager.getCurrentItem();
		// Each page is a fresh fragment built from menuResult and birthDayEvents as they stand
		// when it is created.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public Fragment getItem(int position) {
				return ViewMainMenuFrag.newInstance(position, menuResult, birthDayEvents);
			}

			@Override
			public int getCount() {
				return ViewMainMenuFrag.PAGE_COUNT;
			}
		});
		pager.setCurrentItem(page);
		tabBar.getMenu().getItem(page).setChecked(true);
		toolbar.setTitle(R.string.app_name);
		showLayout(mainLayout);
	}

	private void showLayout(View shown) {
		// Exactly one of the four layouts stays visible; invalidating the options menu lets
		// onCreateOptionsMenu swap between the search and the send menus.
		for (View v : new View[]{mainLayout, gridLayout, pagerLayout, noConnLayout}) {
			v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
		}
		invalidateOptionsMenu();
	}

	private void showNoConnection() {
		// The base URL is pinged before the text is chosen, so the message differs between no
		// network and a server that does not answer.
		new Ping(getString(R.string.url_base), this) {
			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// 0 is Ping's CONNECTION_NO_PING: the device has no network
				TextView text = (TextView) findViewById(R.id.noConnText);
				text.setText(((Integer) o == 0) ? R.string.connection_txt_ping : R.string.connection_txt_server);
				showLayout(noConnLayout);
			}
		}.execute();
	}

	public void setBirthDayEvents(ArrayList<ItemCalendarEvent> events) {
		birthDayEvents = events;
		// Rebuilds at once only while the menu is on screen; otherwise the next showMenu, for
		// example on Back from a grid, uses the stored list.
		if (menuResult != null && mainLayout.getVisibility() == View.VISIBLE) showMenu();
	}

	/** A notification's subsection (extras mkey, nkey), a picked suggestion or a searched word. */
	private void openPendingGrid() {
		// Taken and cleared first, so a later menu reload, such as after a language change, does
		// not reopen the same grid.
		Intent intent = pendingIntent;
		pendingIntent = null;
		if (intent == null) return;
		Cursor c = null;
		// A picked suggestion carries its row's URI as data and is queried directly; a submitted
		// search passes its words as the provider's selection arguments.
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			c = getContentResolver().query(intent.getData(), null, null, null, null);
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			c = getContentResolver().query(SubsectionProvider.CONTENT_URI, null, null,
					new String[]{intent.getStringExtra(SearchManager.QUERY)}, null);
		} else if (intent.hasExtra("mkey")) {
			startGridView(intent.getIntExtra("mkey", 0), intent.getStringExtra("nkey"), false);
		}
		// the first match: _id is the mkey, then the name
		if (c != null) {
			startGridView(Integer.parseInt(c.getString(0)), c.getString(1), false);
			c.close();
		}
	}

	public void startGridView(int mkey, String nkey, boolean newsOnly) {
		// The mkey is saved before the request, and the title and news flag are kept for showGrid
		// to use when the answer arrives.
		mApplication.saveCurMkey(mkey);
		gridTitle = nkey;
		this.newsOnly = newsOnly;
		moneyMake.interstitialView();

		// Example: mkey 12 with newsOnly false formats url_imgs with 12 and 0, and the result is
		// appended to url_base.
		String url = getString(R.string.url_base) + String.format(getString(R.string.url_imgs), mkey, newsOnly ? 1 : 0);
		new AsyncTask<String, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... urls) {
				try {
					// Runs off the main thread; a network or parse error becomes null, which
					// showGrid ignores, so the screen stays where it was.
					return new SendRequest(urls[0], true).getResult();
				} catch (IOException | JSONException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				showGrid(result);
			}
		}.execute(url);
	}

	private void showGrid(JSONObject result) {
		if (result == null) return;
		mImg.clear();
		iImg.clear();
		fImg.clear();
		zImg.clear();
		try {
			// The loop runs over mimg's length and reads the same index from iimg, fimg and zimg;
			// on a parse error filling stops and the grid shows what was read.
			JSONArray ids = result.getJSONArray("mimg");
			for (int i = 0; i < ids.length(); i++) {
				mImg.add(ids.getInt(i));
				iImg.add(result.getJSONArray("iimg").getString(i));
				fImg.add(result.getJSONArray("fimg").getString(i));
				zImg.add((float) result.getJSONArray("zimg").getDouble(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GridView grid = (GridView) findViewById(R.id.gridview);
		// three columns of cards in portrait, 3:4
		int cellHeight = getResources().getDisplayMetrics().widthPixels / 3 * 4 / 3;
		grid.setAdapter(new AdapterImageGrid(this, url_dmenu, mImg, iImg, fImg, zImg, cellHeight));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startPageView(position);
			}
		});
		toolbar.setTitle(gridTitle);
		showLayout(gridLayout);
	}

	private void startPageView(int position) {
		ViewPager viewPager = (ViewPager) findViewById(R.id.ViewPager);
		pageAdapter = new AdapterPageview(this, viewPager, url_dmenu, mImg, iImg, fImg, zImg);
		pageAdapter.setNewsOnly(newsOnly);
		// The start item is set before the adapter is attached, and the pager is then moved to the
		// same card.
		pageAdapter.setStartItem(position);
		// Listeners from an earlier viewer are dropped first, so only the new adapter hears page
		// changes.
		viewPager.clearOnPageChangeListeners();
		viewPager.setAdapter(pageAdapter);
		viewPager.addOnPageChangeListener(pageAdapter);
		viewPager.setCurrentItem(position);
		showLayout(pagerLayout);
	}

	/** Downloads the card shown, to share it or to keep it in the gallery. */
	private void downloadCard(final boolean toGallery) {
		// ImageUtils fetches the URL of the card on screen; a null uriIntern afterwards means
		// nothing was stored, and neither a message nor a chooser appears.
		new ImageUtils(this, toGallery) {
			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				if (uriIntern == null) return;
				if (toGallery) {
					Toast.makeText(MainMenu2.this, R.string.mess_save_ok, Toast.LENGTH_LONG).show();
				} else {
					Intent send = new Intent(Intent.ACTION_SEND);
					// A file name ending in gif is sent as image/gif, anything else as image/jpeg.
					send.setType(fileName.endsWith("gif") ? "image/gif" : "image/jpeg");
					send.putExtra(Intent.EXTRA_STREAM, uriIntern);
					send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(send, getString(R.string.send_more)));
				}
			}
		}.execute(pageAdapter.getCurrentURL());
	}

	@Override
	public void onBackPressed() {
		// Back steps out one level: viewer to grid, grid to a rebuilt menu; from the menu or the
		// no-connection screen the activity handles Back as usual.
		if (pagerLayout.getVisibility() == View.VISIBLE) {
			showLayout(gridLayout);
		} else if (gridLayout.getVisibility() == View.VISIBLE) {
			showMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Re-run after each showLayout; the viewer gets the send and save actions, every other
		// layout the search field.
		if (pagerLayout.getVisibility() == View.VISIBLE) {
			getMenuInflater().inflate(R.menu.sendxx_actionbar, menu);
		} else {
			getMenuInflater().inflate(R.menu.mainmenu_actionbar, menu);
			SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
			// Ties the search field to this activity's searchable setup, so a submitted query
			// comes back as an ACTION_SEARCH intent, which openPendingGrid handles.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_send) {
			downloadCard(false);
			return true;
		} else if (item.getItemId() == R.id.send_sv) {
			downloadCard(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private NavigationView.OnNavigationItemSelectedListener onNavigation = new NavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(MenuItem item) {
			drawer.closeDrawer(GravityCompat.START);
			if (item.getItemId() == R.id.nav_item_lang) {
				chooseLanguage();
			} else if (item.getItemId() == R.id.nav_item_notification) {
				startActivity(new Intent(MainMenu2.this, SetPrefsNotif.class));
			} else if (item.getItemId() == R.id.nav_item_buy) {
				startActivity(new Intent(MainMenu2.this, BuyComponent.class));
			}
			return true;
		}
	};

	/** The picked language is kept across starts, and the menu reloads in it. */
	private void chooseLanguage() {
		final String[] codes = getResources().getStringArray(R.array.LangCodes);
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_lang_quest)
				.setItems(R.array.LangNames, (dialog, which) -> {
					// which is an index into LangNames, and LangCodes is read at the same index,
					// so both arrays must list the languages in one order.
					lang = codes[which];
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_LANG, lang).apply();
					loadMenu();
				})
				.show();
	}

	/** Contacts for the birthdays; notifications where the system asks for them. */
	private void askPermissions() {
		String[] perms = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				? new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS}
				: new String[]{Manifest.permission.READ_CONTACTS};
		int[] results = new int[perms.length];
		boolean granted = true;
		for (int i = 0; i < perms.length; i++) {
			results[i] = ContextCompat.checkSelfPermission(this, perms[i]);
			granted &= results[i] == PackageManager.PERMISSION_GRANTED;
		}
		// When everything is already granted, the result handler is called directly with the
		// checked values, so preferences and contacts take the same path as after a dialog.
		if (granted) {
			onRequestPermissionsResult(REQUEST_PERMISSIONS, perms, results);
		} else {
			ActivityCompat.requestPermissions(this, perms, REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// before Android 13 notifications need no permission
		prefsNotif.setPermNotif(1);
		// Each returned permission is stored as 1 or 0; a READ_CONTACTS grant starts the contact
		// load once the preferences are saved.
		boolean contacts = false;
		for (int i = 0; i < permissions.length; i++) {
			int perm = (grantResults[i] == PackageManager.PERMISSION_GRANTED) ? 1 : 0;
			if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
				prefsNotif.setPermContacts(perm);
				contacts = perm == 1;
			} else if (permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS)) {
				prefsNotif.setPermNotif(perm);
			}
		}
		prefsNotif.savePrefs();
		if (contacts) new LoadContacts(this).execute();
	}
}
