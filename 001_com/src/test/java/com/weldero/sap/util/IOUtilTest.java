/*
 * Checks that IOUtil decodes a stream in a named charset and copies it to a writer.
 */
package com.weldero.sap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class IOUtilTest {

	@Test
	public void readsAndCopiesInTheCharset() throws Exception {
		StringBuffer text = new StringBuffer();
		// 2000 copies of a word with two non-ASCII letters make a long UTF-8 input full of
		// multi-byte sequences, which must decode back intact.
		for (int i = 0; i < 2000; i++) {
			text.append("gr\u00fc\u00dfe ");
		}
		byte[] bytes = text.toString().getBytes("UTF-8");

		assertEquals(text.toString(), IOUtil.getContent(new ByteArrayInputStream(bytes), "UTF-8"));
		try {
			// An unknown charset name raises UnsupportedEncodingException instead of falling back
			// to another charset.
			IOUtil.getContent(new ByteArrayInputStream(bytes), "no-such-charset");
			fail("an unknown charset is an error");
		} catch (UnsupportedEncodingException expected) {
		}

		StringWriter writer = new StringWriter();
		// ISO-8859-1 maps each byte to one character, so the copy must equal the String built from
		// the same bytes.
		IOUtil.copy(new ByteArrayInputStream(bytes), "ISO-8859-1", writer);
		assertEquals(new String(bytes, "ISO-8859-1"), writer.toString());
	}
}
