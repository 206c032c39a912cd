/*
 * Returns a fresh random UUID in its standard hyphenated string form.
 */
package com.lantara.accelerator.util;

import java.util.UUID;

public class UUIDUtil {
	public String random() {
		return UUID.randomUUID().toString();
	}
}
