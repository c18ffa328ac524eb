package com.evletor.pearls2;

import static com.evletor.pearls2.Pearls2Activity.IAPTYPE.GOOGLEPLAY;
import static com.evletor.pearls2.Pearls2Activity.IAPTYPE.PREMIUM;
import static com.evletor.pearls2.Pearls2Activity.IAPTYPE.WILDTANGENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Test
    public void pricesByStore() {
        // The same item's price is "??" for PREMIUM and empty for WILDTANGENT.
        assertEquals("??", Launch.renderer(Launch.start(PREMIUM)).GetItemPrice("200SC"));
        assertEquals("", Launch.renderer(Launch.start(WILDTANGENT)).GetItemPrice("200SC"));
    }

    @Test
    public void chartboostTakesTheBackPressWhileItsAdIsOpen() {
        Pearls2Activity a = Launch.start(GOOGLEPLAY);
        Launch.renderer(a).Chartboost_ShowAd("main_menu");
        // The first back press only closes the interstitial, so it never reaches the engine. The
        // second one does.
        a.onBackPressed();
        assertFalse(Launch.engine().contains("back pressed"));
        a.onBackPressed();
        assertTrue(Launch.engine().contains("back pressed"));
    }

    @Test
    public void tapjoyPointsAreSpentAndRedeemedInTheGame() {
        Pearls2Activity a = Launch.start(GOOGLEPLAY);
        Launch.surface(a);
        // Points earned before the offer wall is opened are not redeemed; a spend failure is
        // logged instead.
        a.earnedTapPoints(50);
        assertTrue(Launch.log("pearls2").contains("TapJoy: SpendPointsFailed"));
        Launch.renderer(a).TapJoy_ShowOfferWall();
        // After the offer wall has opened, 75 points give a "redeem 75" line, and it is the only
        // redeem line, so the earlier 50 were never redeemed.
        a.getUpdatePoints("points", 75);
        assertEquals("redeem 75", Launch.engine().get(Launch.engine().size() - 1));
        assertEquals(1, Launch.engine().stream().filter(line -> line.startsWith("redeem")).count());
    }

    @Test
    public void brandBoostItemsAreGrantedOrRedeemed() {
        Pearls2Activity a = Launch.start(WILDTANGENT);
        Launch.renderer(a).ShowHover();
        Launch.renderer(a).HideHover();
        // "200sc" becomes an upper-cased purchase and "75sc" a redeem of 75. "5000sc" adds
        // nothing, leaving 3 lines: init plus two. The hover calls add no engine line.
        a.onBrandBoostItemReady("200sc");
        a.onBrandBoostItemReady("75sc");
        a.onBrandBoostItemReady("5000sc");
        assertEquals(List.of("purchased 200SC", "redeem 75"), Launch.engine().subList(1, 3));
        assertEquals(3, Launch.engine().size());
    }

    @Test
    public void noOfferShowsItsDialog() {
        Pearls2Activity a = Launch.start(WILDTANGENT);
        // WILDTANGENT reports no offer, so opening the wall shows only the dialog.
        assertFalse(Launch.renderer(a).IsOfferAvailable());
        Launch.renderer(a).TapJoy_ShowOfferWall();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No offers available. Check back later!", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void itemGranterGrantsOnlyKnownItems() {
        Pearls2Activity a = Launch.start(WILDTANGENT);
        ItemGranter granter = new ItemGranter(a, "1000sc", a.m_sUserID);
        // grantItem gives null on success. It gives the error text both for an unknown item and
        // for input that is not JSON.
        assertNull(granter.grantItem(a, "{\"ItemName\":\"1000sc\"}"));
        assertEquals("Error while processing purchase", granter.grantItem(a, "{\"ItemName\":\"7sc\"}"));
        assertEquals("Error while processing purchase", granter.grantItem(a, "not json"));
        // Only the known item reaches the engine, upper-cased.
        assertEquals(List.of("purchased 1000SC"), Launch.engine().subList(1, Launch.engine().size()));
    }

    @Test
    public void purchaseWithoutTheGamesAppOffersItsLink() {
        Pearls2Activity a = Launch.start(WILDTANGENT);
        Launch.renderer(a).iab_PurchaseItem("200SC");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button opens the games app download link from resources. The
        // engine keeps only its init line, so nothing is bought.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        assertEquals(a.getString(com.draleto.mermaidspremium.R.string.no_games_app_download_url),
                shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(1, Launch.engine().size());
    }

    @Test
    public void apsalarEventsAreSubmitted() {
        OpenGLRenderer renderer = Launch.renderer(Launch.start(PREMIUM));
        renderer.apsalar_StateEventSimple("level_won");
        renderer.apsalar_StateEventMultiple("level_won", "stars", 3);
        renderer.apsalar_StateEventMultipleString("level_won", "mode", "story");
        // An event with a value is logged as name:key=value.
        List<String> loader = Launch.log("pearls2_loader");
        assertTrue(loader.contains("Apsalar: StatEventSubmitted successfully level_won:stars=3"));
        assertTrue(loader.contains("Apsalar: StatEventSubmitted successfully level_won:mode=story"));
        assertTrue(Launch.log("pearls2_loade").contains("Apsalar: StatEventSubmitted successfully level_won"));
    }
}
