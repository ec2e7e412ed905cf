package com.eldaro.videoclientsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The reply rules VideoClientSDK rests on: the code is the first <return>, a value the first element of its name. */
public class XMLParseTest {
	@Test
	public void codeAndValuesComeFromTheFirstElementAnywhere() throws Exception {
		XMLParse x = new XMLParse("<nvr><return>-132</return><item><liveid>7</liveid></item><liveid>8</liveid><return>0</return></nvr>");
		assertEquals(-132, x.GetCode());
		RetParam r = new RetParam();
		assertTrue(x.GetValue("liveid", r));
		assertEquals("7", r._strParam);
		r._strParam = "kept";
		assertFalse(x.GetValue("city", r));
		assertEquals("kept", r._strParam);
		assertEquals(-1, new XMLParse("<nvr><city>杭州</city></nvr>").GetCode());
	}

	@Test(expected = NumberFormatException.class)
	public void aPaddedCodeIsNoNumber() throws Exception {
		new XMLParse("<nvr><return>\r\n0\r\n</return></nvr>").GetCode();
	}
}
