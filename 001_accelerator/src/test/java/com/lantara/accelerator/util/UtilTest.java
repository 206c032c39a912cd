/*
 * Checks collapseSeparators with space, underscore and dash, including mixed separator runs, a
 * capitalised start and trailing whitespace; these are Java assert statements, so they only check
 * anything when assertions are enabled.
 */
package com.lantara.accelerator.util;

import org.junit.Test;

public class UtilTest {

	
	
	@Test
	public void testCollapse() {
		assert Util.collapseSeparators("basic val service rules", " _-").equals("basicValServiceRules");
		assert Util.collapseSeparators("basic_val service rules", " _-").equals("basicValServiceRules");
		assert Util.collapseSeparators("basic Val-service rules", " _-").equals("basicValServiceRules");
		assert Util.collapseSeparators("basic val  -service rules", " _-").equals("basicValServiceRules");
		assert Util.collapseSeparators("Basic val  -service rules", " _-").equals("BasicValServiceRules");
		assert Util.collapseSeparators("BasicValServiceRules ", " _-").equals("BasicValServiceRules");
	}
}
