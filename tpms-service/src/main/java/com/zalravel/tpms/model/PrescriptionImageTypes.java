/*
 * Names the kinds of prescription image, each with the key returned by imageType(), e.g.
 * "labelImage" for LABEL_IMAGE.
 */
package com.zalravel.tpms.model;

public enum PrescriptionImageTypes {
	PRESCRIPTION_IMAGE("prescriptionImage"),
	LABEL_IMAGE("labelImage"),
	PILL_IMAGE("pillImage"),
	NDC_PILL_IMAGE("ndcPillImage"),
	RX_BOTTLE("rxbottle");
	
	private String imageType;
	
	PrescriptionImageTypes(String imageType) {
		this.imageType = imageType;
	}
	
	public String imageType() {
		return this.imageType;
	}
	
	
}
