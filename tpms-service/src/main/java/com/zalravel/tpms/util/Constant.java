/*
 * Holds shared string constants: an updatedAt field name and the ASC/DESC order keywords.
 */
package com.zalravel.tpms.util;

public class Constant {
	
	public static final String LAST_UPDATED_AT="updatedAt";
	public static final String ASCENDING_ORDER = "ASC";
	public static final String DESCENDING_ORDER = "DESC";
}
