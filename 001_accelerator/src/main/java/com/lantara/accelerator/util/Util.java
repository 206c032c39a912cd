/*
 * Static string helpers that turn names into identifiers and paths, score name similarity, and
 * delete directory trees. sanitizeName passes non-blank names to collapseSeparators; getRoot uses
 * splitName; similarity builds bigram lists and compares them with dice. No state is kept between
 * calls.
 */
package com.lantara.accelerator.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Util {

	
	/**
	 * Dash, underscore and space count as separators, so "order-management" becomes
	 * "orderManagement".
	 */
	public static String sanitizeName(String name) {
		String sanitizedName = name;

		// Null, empty and all-whitespace names fall back to the default.
		if (name == null || name.trim().isEmpty()) {
			sanitizedName = "ODMRule";
		} else {
			sanitizedName = collapseSeparators(sanitizedName, "-_ ");
		}
		return sanitizedName;
	}

	/**
	 * Merge string separated by a set of characters. order-management -> orderManagement
	 * 
	 * @param input
	 *            the string to collapse
	 * @param separators
	 *            the characters treated as separators
	 * @return the input without separators, each character following a separator upper-cased
	 */
	static String collapseSeparators(String input, String separators) {
		// Precondition: input must contain a non-whitespace character, because charAt(0) is read
		// after trimming; sanitizeName ensures this.
		String result = "";
		input = input.trim();
		char firstChar = input.charAt(0);
		result += firstChar;
		for (int i = 1; i < input.length(); i++) {
			char currentChar = input.charAt(i);
			char previousChar = input.charAt(i - 1);
			// Separators are dropped, and only a character directly after a separator is
			// upper-cased, so a run such as "  -" still yields a single capital.
			if (!separators.contains(currentChar + "")) {
				if (separators.contains(previousChar + "")) {
					result += Character.toUpperCase(currentChar);
				} else {
					result += currentChar;
				}
			}
		}
		return result;
	}

	/**
	 * Turns a dot delimited package name into a directory structure.
	 * 
	 * @param pkg
	 *            the package name
	 * @return the package name with dots replaced by slashes
	 */
	public static String packageToDir(String pkg) {
		return pkg.replace('.', '/');

	}

	public static String capFirst(String s) {
		// Null and empty strings are returned unchanged.
		if (s != null && s.length() > 0) {
			s = String.format("%s%s", Character.toUpperCase(s.charAt(0)), s.substring(1));
		}
		return s;
	}

	public static String[] splitName(String name) {
		String[] rtn = null;
		if (name != null) {
			// A leading separator gives an empty first element, so "-a" yields ["", "a"].
			rtn = name.split("[-_]+");
		}
		return rtn;
	}

	public static String getRoot(String name) {
		String root = "ODMRule";
		String[] parts = splitName(name);
		// The default remains when name is null or made only of separators, since splitting "--"
		// yields no elements.
		if (parts != null && parts.length > 0) {
			root = parts[0];
		}
		return root;
	}
	
	public static String removeRoot(String name, String root) {
		String remaining = "";
		// This cuts off root's length without checking that name starts with root; for example
		// ("order-x", "order") gives "-x".
		if (name.length() > root.length()) {
			remaining = name.substring(root.length(), name.length());
		} 
		return remaining;
	}
	
	/**
	 * The separator is a regex for split but is inserted literally when joining; for example
	 * ("ORDER_line", "_") gives "Order_Line", and empty parts add no extra separator.
	 */
	public static String toCamelCase(String s, String separator) {
		if (s == null || s.isEmpty() || separator == null || separator.isEmpty()) {
			return s;
		}
		String[] parts = s.split(separator);
		String camelCaseString = "";
		for (String part : parts) {
			String updatedPart = toProperCase(part);
			if (!camelCaseString.isEmpty() && !updatedPart.isEmpty()) {
				camelCaseString += separator;
			}
			camelCaseString += updatedPart;
		}
		return camelCaseString;
	}

	private static String toProperCase(String s) {
		if (s == null || s.trim().isEmpty()) {
			return "";
		}
		return s.substring(0, 1).toUpperCase() +
	               s.substring(1).toLowerCase();
	}

	/**
	 * Each pair of adjacent characters is kept, so strings shorter than two characters give an
	 * empty list.
	 */
	private static List<char[]> bigram(String input) {
		List<char[]> bigram = new ArrayList<char[]>();
		for (int i = 0; i < input.length() - 1; i++) {
			char[] chars = new char[2];
			chars[0] = input.charAt(i);
			chars[1] = input.charAt(i + 1);
		    bigram.add(chars);
		}
		return bigram;
	}

	/**
	 * Computes 2 × matches / (size1 + size2), and removing each matched bigram from the copy stops
	 * it matching twice; two empty lists give 0/0, which is NaN.
	 */
	private static double dice(List<char[]> bigram1, List<char[]> bigram2) {
		int intersection = 0;
		/**
		 * Intersect arrays of bigram based on string array comparison
		 */
		List<char[]> copy2 = new ArrayList<char[]>(bigram2);
		for (int i = bigram1.size(); --i >= 0;) {
			char[] bi = bigram1.get(i);
			for (int j = copy2.size(); --j >= 0;) {
				char[] bj = copy2.get(j);
				if (bi[0] == bj[0] && bi[1] == bj[1]) {
					copy2.remove(j);
					intersection += 2;
					break;
				}
			}
		}
		return (double) intersection / (bigram1.size() + bigram2.size());
	}

	public static double similarity(String s1, String s2) {
		// Lower-casing makes the score case-insensitive: "Java" vs "java" has three matching
		// bigrams, giving 6/6 = 1.0.
		return dice(bigram(s1.toLowerCase()), bigram(s2.toLowerCase()));
	}

	
	
	public static boolean deleteDirectory(File directory) {

		// Children are removed depth-first before the directory itself; their delete results are
		// ignored, so the final delete reports overall success.
		if (directory.exists()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		return (directory.delete());
	}

	public static void main(String[] args) {
		System.out.println(Util.similarity("Java", "java"));

	}

}
