/*
 * Drives MainActivity under Robolectric by calling its WebView callbacks directly instead of
 * loading real pages, then checks the TabHost and the strip of tab buttons. Every test starts from
 * one tab showing the portal. follow() feeds the first WebView's client a finished page and then a
 * link, which is how extra tabs appear. Tab state is read two ways: the TabHost's current index,
 * and the button whose title is white. The closing test shows that these two numbers can differ.
 */
package com.evlenor.distributsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.view.WebViewTabButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String PORTAL = "http://portal.example/Distributor/";
	/**
	 * JUnit makes a new instance for each test, so each test gets its own freshly set-up activity.
	 * These initializers run in textual order, so first must stay below tabs, which it reads
	 * through current().
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final TabHost tabs = activity.findViewById(R.id.c92_tabhost);
	private final ViewGroup strip = activity.findViewById(R.id.tabContent);
	private final WebView first = current();

	private WebView current() {
		return (WebView) tabs.getCurrentView();
	}

	private WebViewTabButton button(int position) {
		return (WebViewTabButton) strip.getChildAt(position);
	}

	/** Asserts which of the strip's buttons, by position, is the only one checked. */
	private void assertChecked(int position) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			TextView title = button(i).findViewById(R.id.title);
			// For example, assertChecked(2) with three buttons expects black, black, white.
			assertEquals("button " + i, i == position ? Color.WHITE : Color.BLACK, title.getCurrentTextColor());
		}
	}

	/** Lets the first page finish, then follows a link from it. */
	private boolean follow(String url) {
		// Without this finish callback the client returns false and no tab opens, as
		// followedLinkOpensANewTabOnceThePageHasFinished shows. Links always come from the first
		// WebView, whichever tab is current.
		shadowOf(first).getWebViewClient().onPageFinished(first, PORTAL);
		return shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, url);
	}

	@Test
	public void startsOnThePortalInOneCheckedTab() {
		assertEquals(PORTAL, shadowOf(current()).getLastLoadedUrl());
		assertTrue(current().getSettings().getJavaScriptEnabled());
		assertEquals(1, strip.getChildCount());
		assertChecked(0);
	}

	@Test
	public void passesTheSessionItIsStartedWithToThePortal() {
		// The value passed as the sessionString extra must end up in the cookie store for the
		// portal URL.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sessionString", "SessionId=42");
		Robolectric.buildActivity(MainActivity.class, start).setup();
		assertTrue(CookieManager.getInstance().getCookie(PORTAL).contains("SessionId=42"));
	}

	@Test
	public void followedLinkOpensANewTabOnceThePageHasFinished() {
		assertFalse(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, PORTAL + "a"));
		assertEquals(1, strip.getChildCount());

		assertTrue(follow(PORTAL + "a"));
		// Each followed link adds a tab and makes it current. After two links, the third tab,
		// index 2, is current and holds the second URL.
		assertTrue(follow(PORTAL + "b"));
		assertNotSame(first, current());
		assertEquals(2, tabs.getCurrentTab());
		assertEquals(PORTAL + "b", shadowOf(current()).getLastLoadedUrl());
		assertEquals(3, strip.getChildCount());
		assertEquals(2, button(2).getIndex());
		assertChecked(2);
	}

	@Test
	public void pageTitleShowsOnItsOwnTabButton() {
		follow(PORTAL + "a");
		shadowOf(current()).getWebChromeClient().onReceivedTitle(current(), "Orders");
		assertEquals("Orders", button(1).getTextViewText());
	}

	@Test
	public void tappingATabButtonMakesItsTabCurrent() {
		follow(PORTAL + "a");
		button(0).performClick();
		assertEquals(0, tabs.getCurrentTab());
		assertEquals(PORTAL, shadowOf(current()).getLastLoadedUrl());
		assertChecked(0);
	}

	@Test
	public void closingTabs() {
		follow(PORTAL + "a");
		follow(PORTAL + "b");
		// After the first button is closed, the TabHost still reports index 2 while the checked
		// button sits at position 1. From here on, strip positions and tab indices no longer
		// match.
		button(0).findViewById(R.id.close).performClick();
		assertEquals(2, strip.getChildCount());
		assertEquals(2, tabs.getCurrentTab());
		assertChecked(1);

		button(1).findViewById(R.id.close).performClick();
		assertEquals(1, strip.getChildCount());
		assertEquals(1, tabs.getCurrentTab());
		assertChecked(0);
		assertFalse(activity.isFinishing());

		// Closing the last remaining tab finishes the activity.
		button(0).findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
	}
}
