package com.ralrotor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TabsTest extends BrowserTestCase {

	@Test
	public void firstStartOpensOneEmptyTab() {
		TabHostActivity host = startBrowser(null);
		assertEquals(1, TabHostActivity.tabHost.getTabWidget().getChildCount());
		assertEquals("about:blank", shadowWeb(currentPage()).getLastLoadedUrl());
	}
}
