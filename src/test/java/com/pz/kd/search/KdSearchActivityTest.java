/*
 * Tests the search tab. A typed or scanned waybill number opens a company-picking dialog, and
 * confirming it starts SearchKdActivity. The history entry requires a login, and advert rows and
 * banner pages open WebActivity at the advert's url. Adverts and banners load asynchronously and a
 * banner timer thread runs, so open waits for loading to finish and destroy runs after every test.
 */
package com.pz.kd.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.LoginActivity;
import com.fenrevio.xiaoshigr.R;
import com.jalrera.activity.HistoryKdActivity;
import com.jalrera.activity.SearchKdActivity;
import com.jalrera.activity.WebActivity;
import com.jalrera.bean.KdCompanyItem;
import com.pz.kd.util.KdScanActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class KdSearchActivityTest extends AppTestCase {

    /**
     * Every test must assign this, through open or directly, because destroy dereferences it after
     * each test.
     */
    private ActivityController<KdSearchActivity> controller;

    /** Ends the tab's banner timer thread. */
    @After
    public void destroy() {
        controller.destroy();
    }

    /** The tab, once its advert list and banners have come in. */
    private KdSearchActivity open() throws Exception {
        controller = Robolectric.buildActivity(KdSearchActivity.class).setup();
        KdSearchActivity a = controller.get();
        // The test treats isShowDialog turning false, together with at least one advert, as the
        // end of the loading phase.
        await(() -> !a.isShowDialog && adverts(a).getCount() > 0);
        return a;
    }

    private static ListAdapter adverts(KdSearchActivity a) {
        // The advert ListView wraps its adapter in a HeaderViewListAdapter. Unwrapping it makes
        // position 0 the first advert rather than a header.
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listViewAdvs)).getAdapter()).getWrappedAdapter();
    }

    private AlertDialog awaitCompanyDialog() throws Exception {
        // The dialog appears only after the company list arrives, so the test polls until
        // Robolectric records it.
        await(() -> ShadowAlertDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches the start of input, so the whole body comes back as one
            // token. An empty body would make next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aNumberAndAPickedCompanyOpenTheLookup() throws Exception {
        KdSearchActivity a = open();
        ((EditText) a.findViewById(R.id.searchvalue)).setText("SF1000000001");
        a.findViewById(R.id.btn_kd_search).performClick();
        AlertDialog dialog = awaitCompanyDialog();
        ListView companies = (ListView) dialog.findViewById(R.id.listViewCompany);
        assertEquals("顺丰速运", ((KdCompanyItem) companies.getAdapter().getItem(0)).getKdComName());
        // Confirming before any company is picked must start nothing.
        dialog.findViewById(R.id.textViewEnter).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Picks the first company, then idles the main looper so any posted selection work runs
        // before confirming.
        shadowOf(companies).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.textViewEnter).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchKdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SF1000000001", started.getStringExtra("kdValue"));
        // c1 is the id of the first company in the list.
        assertEquals("c1", started.getStringExtra("kdComId"));
    }

    @Test
    public void aBlankNumberOpensNoDialog() throws Exception {
        KdSearchActivity a = open();
        ((EditText) a.findViewById(R.id.searchvalue)).setText("   ");
        a.findViewById(R.id.btn_kd_search).performClick();
        // A whitespace-only number is rejected before the dialog flag is set. Idling the looper
        // afterwards proves no dialog was posted later.
        assertFalse(a.isShowDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void historyOpensForAUserAndLoginOtherwise() throws Exception {
        KdSearchActivity a = open();
        a.findViewById(R.id.linear_kd_history).performClick();
        // With no login the history entry leads to LoginActivity; after loginAs the same click
        // opens HistoryKdActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        loginAs("13800000001");
        a.findViewById(R.id.linear_kd_history).performClick();
        assertEquals(HistoryKdActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdvertAndABannerOpenTheirPages() throws Exception {
        KdSearchActivity a = open();
        // Builds the first advert's row from the unwrapped adapter and clicks it; idling the
        // looper lets the click's posted work start WebActivity.
        adverts(a).getView(0, null, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(a).getNextStartedActivity();
        String page = server.baseUrl() + "/pad1.html";
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        WebActivity shown = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The WebView must load the same url, and fetching it over HTTP from the test server
        // confirms the page exists.
        assertEquals(page, shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(get(page).contains("<h1>寄快递首单立减5元</h1>"));

        // The banner ViewPager is the first child of layoutViewPager. A DOWN followed by an UP at
        // the same point and time is a tap, which must open the same advert page.
        View pager = ((ViewGroup) a.findViewById(R.id.layoutViewPager)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(page, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aScannedCodeFillsTheNumberAndAsksForTheCompany() throws Exception {
        KdSearchActivity a = open();
        a.findViewById(R.id.imageButton1).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(KdScanActivity.class.getName(), scan.getComponent().getClassName());
        // Feeds a scanner reply back into the activity. Its "result" extra fills the search field,
        // and then the company dialog opens just as it does for a typed number.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "YT2000000002"));
        assertEquals("YT2000000002", ((EditText) a.findViewById(R.id.searchvalue)).getText().toString());
        awaitCompanyDialog();
    }

    @Test
    public void aSearchWhileTheAdvertsLoadShowsBothTheAdvertsAndTheCompanies() throws Exception {
        // Only create() runs, so the search happens while adverts and banners are still loading.
        // The await requires adverts, a banner adapter and exactly one shown dialog, so neither
        // load may cut off the other.
        controller = Robolectric.buildActivity(KdSearchActivity.class).create();
        KdSearchActivity a = controller.get();
        ((EditText) a.findViewById(R.id.searchvalue)).setText("SF1000000001");
        a.findViewById(R.id.btn_kd_search).performClick();
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.layoutViewPager)).getChildAt(0);
        await(() -> adverts(a).getCount() > 0 && banner.getAdapter() != null && ShadowAlertDialog.getShownDialogs().size() == 1);
        ListView companies = (ListView) awaitCompanyDialog().findViewById(R.id.listViewCompany);
        assertEquals("顺丰速运", ((KdCompanyItem) companies.getAdapter().getItem(0)).getKdComName());
    }
}
