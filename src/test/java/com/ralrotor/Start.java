package com.ralrotor;

import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start here: launches TabHostActivity from its launcher intent, as a phone would, and
 * prints what is on screen. Run it with: mvn -q test -Dtest=Start [-Durl=http://...]
 */
public class Start extends BrowserTestCase {

	@Test
	public void launch() {
		startBrowser(System.getProperty("url"));
		int tabs = TabHostActivity.tabHost.getTabWidget().getChildCount();
		int current = TabHostActivity.tabHost.getCurrentTab();
		System.out.println("Browser started with " + tabs + " tab(s):");
		for (int i = 0; i < tabs; i++) {
			TabHostActivity.tabHost.setCurrentTab(i);
			idle();
			TextView title = (TextView) TabHostActivity.tabHost.getCurrentTabView().findViewById(R.id.tabTitleText);
			System.out.println("  tab " + (i + 1) + " \"" + title.getText() + "\": " + shadowWeb(currentPage()).getLastLoadedUrl());
		}
		TabHostActivity.tabHost.setCurrentTab(current);
	}
}
