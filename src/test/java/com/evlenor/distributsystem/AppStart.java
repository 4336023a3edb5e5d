/*
 * Builds the activity through its whole lifecycle, then reads its state only through views: each
 * button in the tab strip gives its index, its text and whether it looks checked, and the TabHost
 * gives its current tab and that tab's WebView. Nothing is asserted; the results go to standard
 * output.
 */
package com.evlenor.distributsystem;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.view.WebViewTabButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part: starts MainActivity under Robolectric and prints what its screen holds. Run by name: mvn test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup strip = activity.findViewById(R.id.tabContent);
		for (int i = 0; i < strip.getChildCount(); i++) {
			WebViewTabButton button = (WebViewTabButton) strip.getChildAt(i);
			// A button counts as checked only when its title text is white, the same rule
			// MainActivityTest asserts; any other colour prints as unchecked.
			boolean checked = ((TextView) button.findViewById(R.id.title)).getCurrentTextColor() == Color.WHITE;
			System.out.println("tab button " + button.getIndex() + " \"" + button.getTextViewText() + "\""
					+ (checked ? " checked" : " unchecked"));
		}
		TabHost tabs = activity.findViewById(R.id.c92_tabhost);
		System.out.println("current tab: " + tabs.getCurrentTab());
		System.out.println("it loads: " + shadowOf((WebView) tabs.getCurrentView()).getLastLoadedUrl());
	}
}
