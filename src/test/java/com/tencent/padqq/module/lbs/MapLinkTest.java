/*
 * Checks how LBSController reads location links, and the static map URL that TransfileUtile builds
 * from one, under Robolectric. Most checks use one sample link with position 22.5415,113.93521,
 * the address "Science Park" and the size 240x160. Each case is a plain string in and a value or
 * null out, so each is one assertion.
 */
package com.tencent.padqq.module.lbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.padqq.module.transfile.TransfileUtile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map links a chat sends for a location ("http://maps.google.com/maps?q=lat,lng&... (address)&size=WxH"): what
 * the location rows and the map screen read from them.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLinkTest {

	/**
	 * The address follows the hl value after a space, inside brackets, and size is the last
	 * parameter.
	 */
	private static final String LINK = "http://maps.google.com/maps?q=22.5415,113.93521&iwoc=A&hl=zh-CN (Science Park)&size=240x160";

	@Test
	public void aLinkGivesItsPositionSizeAndAddress() {
		// Latitude then longitude, split at the comma of the q value.
		assertArrayEquals(new String[] { "22.5415", "113.93521" }, LBSController.getLatlng(LINK));
		assertEquals("240x160", LBSController.getMapSize(LINK));
		assertEquals("Science Park", LBSController.getAddressFromLink(LINK));
		// a link of one parameter
		assertArrayEquals(new String[] { "22.5", "114.1" }, LBSController.getLatlng("http://maps.google.com/maps?q=22.5,114.1"));
		// names match in any case, the last one wins, a pair with two "=" is skipped
		assertEquals("2", LBSController.getUrlParamValue("http://x/?Q=1&q=2&size=a=b", "q"));
		assertNull(LBSController.getMapSize("http://x/?q=1,2&size=a=b"));
		// no position, no address
		assertNull(LBSController.getLatlng("http://maps.google.com/maps?hl=zh-CN"));
		assertNull(LBSController.getAddressFromLink("22.5,114.1 (Home)"));
		// an address cut short, or a ")" before its "(": none
		assertNull(LBSController.getAddressFromLink("http://maps.google.com/maps?q=22.5,114.1 (Home"));
		assertNull(LBSController.getAddressFromLink("http://maps.google.com/maps?q=22.5,114.1) (Home"));
	}

	@Test
	public void theStaticMapOfALinkIsCentredOnItsPositionAtItsSize() {
		String url = TransfileUtile.getStaticMapUrl(LINK);
		// The URL starts with the base URL from getMapsUrl followed by the path
		// /maps/api/staticmap.
		assertTrue(url, url.startsWith(LBSController.getMapsUrl() + "/maps/api/staticmap?"));
		// The position appears twice: as center, and again after %7C, the URL encoding of "|".
		assertTrue(url, url.contains("&center=22.5415,113.93521&"));
		assertTrue(url, url.contains("%7C22.5415,113.93521&"));
		// The size is taken from the link and ends the URL.
		assertTrue(url, url.endsWith("&size=240x160"));
	}
}
