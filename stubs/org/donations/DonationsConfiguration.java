/*
 * Stand-in for the donations library, whose billing can't be had here: the catalog of items
 * that DonationsActivity lists.
 */
package org.donations;

public class DonationsConfiguration {
	public static String[] GOOGLE_CATALOG = new String[] {};
}
