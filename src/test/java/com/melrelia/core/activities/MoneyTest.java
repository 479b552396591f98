/*
 * Checks the ad-free purchase on the buy screen, the banner and ad showings in MainMenu2, and the
 * no-connection screen with its retry. The buy helper opens BuyComponent from the drawer by taking
 * the intent MainMenu2 starts and building that activity from it. owned asks a new BillingClient
 * what the store holds. Appodeal.shown is cleared before each test and the store is reset after
 * it, so showings and purchases do not carry over from one test to the next. app.recView is
 * expected to be 1 while ads are on and 0 once the ad purchase is acknowledged.
 */
package com.melrelia.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appodeal.ads.Appodeal;
import com.google.android.material.navigation.NavigationView;
import com.melrelia.AppTest;
import com.melrelia.cards2.BuyComponent;
import com.melrelia.cards2.R;
import com.melrelia.core.money.MoneyMake;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Removing the ads by purchase, the ads themselves, and the screen without a connection. */
public class MoneyTest extends AppTest {

	@Before
	public void noAdsShown() {
		// Appodeal.shown collects the ad type numbers shown, and clearing it keeps a showing from
		// an earlier test from passing a contains check here.
		Appodeal.shown.clear();
	}

	@After
	public void storeOwnsNothing() {
		BillingClient.resetForTest();
	}

	/** Opens the buy screen from the drawer. */
	private static BuyComponent buy(MainMenu2 activity) {
		((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_item_buy, 0);
		// Robolectric records started activities without running them, so the intent is taken from
		// the started list and BuyComponent is built and set up with it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(BuyComponent.class, intent).setup().get();
	}

	private static String snackbar(BuyComponent buy) {
		View bar = buy.findViewById(com.google.android.material.R.id.snackbar_text);
		// The result is null while no snackbar is on screen, which lets waitFor poll this until
		// the expected message appears.
		return bar == null ? null : ((TextView) bar).getText().toString();
	}

	@Test
	public void theUnpaidStoreShowsThePriceAndABuyFails() {
		BuyComponent buy = buy(launch());
		Button button = buy.findViewById(R.id.purchase_butBuy);
		assertEquals("Buy 0.99 €", button.getText().toString());
		assertEquals("Cards without ads, for good\n(0.99 €)", ((TextView) buy.findViewById(R.id.purchase_text)).getText().toString());

		// With nothing bought, the buy ends in the failure message, app.recView stays 1 and the
		// button stays shown.
		button.performClick();
		waitFor(() -> buy.getString(R.string.mess_buy_failed).equals(snackbar(buy)));
		assertEquals(1, app.recView);
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	/** The purchases the store owns, as a client asks for them. */
	private List<Purchase> owned() {
		List<Purchase> owned = new ArrayList<>();
		// The purchases listener is empty because only the query callback fills the list, and the
		// list is returned right after the call, so the result holds only what the callback added
		// before queryPurchasesAsync returned.
		BillingClient.newBuilder(app).setListener((result, purchases) -> { }).build()
				.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> owned.addAll(purchases));
		return owned;
	}

	/** Opens that many grids from the top page, back to the menu each time. */
	private static void openGrids(MainMenu2 activity, int count) {
		// Each round re-reads the top page after the back press, opens its first row, and waits
		// for the grid so that the opening is counted before going back.
		for (int i = 0; i < count; i++) {
			ListView top = page(activity, ViewMainMenuFrag.ID_PAGE_TOP).findViewById(R.id.listView);
			top.performItemClick(top.getChildAt(0), 0, 0);
			MainMenu2Test.grid(activity);
			activity.onBackPressed();
		}
	}

	@Test
	public void aPurchaseIsAcknowledgedAndTurnsTheAdsOffInterstitialsIncluded() {
		MainMenu2 activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.appodealBannerView).getVisibility());
		// Type 64 is in the shown set after a plain launch, so ads start on.
		assertTrue(Appodeal.shown.contains(64));

		BuyComponent buy = buy(activity);
		// The ad product is added to the store while the buy screen is open; the screen then shows
		// the ads-disabled message, clears app.recView, hides the buy button and leaves the
		// purchase acknowledged.
		BillingClient.purchaseByTest(buy.getString(R.string.sku_ads));
		waitFor(() -> buy.getString(R.string.mess_ads_dis).equals(snackbar(buy)));
		assertEquals(0, app.recView);
		assertEquals(View.GONE, buy.findViewById(R.id.purchase_butBuy).getVisibility());
		assertTrue(owned().get(0).isAcknowledged());

		// A second launch finds the owned purchase at start, so the banner is hidden, type 64 is
		// not shown, and three grids bring no type 3 showing.
		MainMenu2 again = launch();
		assertEquals(View.GONE, again.findViewById(R.id.appodealBannerView).getVisibility());
		assertFalse(Appodeal.shown.contains(64));
		openGrids(again, 3);
		assertFalse(Appodeal.shown.contains(3));
	}

	@Test
	public void aPurchaseOfAnotherProductLeavesTheAdsOn() {
		BuyComponent buy = buy(launch());
		// A product other than sku_ads is left unacknowledged and changes neither app.recView nor
		// the buy button.
		BillingClient.purchaseByTest("wallpapers");
		waitFor(() -> !owned().isEmpty());
		assertEquals(1, app.recView);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.purchase_butBuy).getVisibility());
		assertFalse(owned().get(0).isAcknowledged());
	}

	@Test
	public void aPurchaseTheStoreOwnsAtTheStartKeepsTheAdsOff() {
		// The purchase is in the store before launch, so it is found at start rather than through
		// the buy flow, and the buy screen then shows only the cancel button with the
		// buy_btn_cancel_ok text.
		BillingClient.purchaseByTest(app.getString(R.string.sku_ads));
		MainMenu2 activity = launch();
		assertEquals(0, app.recView);
		assertEquals(View.GONE, activity.findViewById(R.id.appodealBannerView).getVisibility());
		assertFalse(Appodeal.shown.contains(64));
		BuyComponent bought = buy(activity);
		assertEquals(View.GONE, bought.findViewById(R.id.purchase_butBuy).getVisibility());
		assertEquals(app.getString(R.string.buy_btn_cancel_ok), ((TextView) bought.findViewById(R.id.purchase_butCancel)).getText().toString());
	}

	@Test
	public void theBannerNeedsBothSwitchesAndEveryThirdGridBringsAnInterstitial() {
		// With app.recViewBann at 0 the banner stays hidden although app.recView is unchanged, and
		// type 3 shows after the third grid but not after two.
		app.recViewBann = 0;
		MainMenu2 activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.appodealBannerView).getVisibility());

		openGrids(activity, 2);
		assertFalse(Appodeal.shown.contains(3));
		openGrids(activity, 1);
		assertTrue(Appodeal.shown.contains(3));
	}

	@Test
	public void aBannerFoundInAViewHidesAndAnAskedInterstitialIsOne() {
		MainMenu2 activity = launch();
		app.recViewBann = 0;
		// MoneyMake is built directly, once with the content view and once with the activity:
		// BannerView hides the banner found in the view, and interstitialView(true) shows type 3
		// at once, without the grid count.
		new MoneyMake(activity, activity.findViewById(android.R.id.content)).BannerView();
		assertEquals(View.GONE, activity.findViewById(R.id.appodealBannerView).getVisibility());
		new MoneyMake(activity, activity).interstitialView(true);
		assertTrue(Appodeal.shown.contains(3));
	}

	@Test
	public void withoutTheServerItSaysSoAndTriesAgain() throws IOException {
		// The server is stopped before the activity is built, so the first menu load fails and the
		// noConnection layout shows the server message.
		server.stop();
		MainMenu2 activity = Robolectric.buildActivity(MainMenu2.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.noConnection).getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.connection_txt_server), ((TextView) activity.findViewById(R.id.noConnText)).getText().toString());

		// startServer serves stubs/data again, and noConnBut2 then reloads until MainLayout is
		// visible and the no-connection layout is gone.
		startServer(new File("stubs/data"));
		activity.findViewById(R.id.noConnBut2).performClick();
		waitFor(() -> activity.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.noConnection).getVisibility());
	}
}
