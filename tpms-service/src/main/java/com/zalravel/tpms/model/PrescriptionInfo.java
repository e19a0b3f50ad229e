/*
 * Declares an empty class that holds no fields or methods.
 */
package com.zalravel.tpms.model;

public class PrescriptionInfo {
	
}
