/*
 * Feeds pipe-separated label strings to LabelDataParser.parseLabelData and reads the JSON text it
 * returns through JSON pointers. The checks cover which position lands in which field, and what
 * happens to empty, missing and special-character fields.
 */
package com.zalravel.tpms.util;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/**
 * The parser is created once per test instance and called again for each label.
 */
public class LabelDataParserTest {

	private final LabelDataParser parser = new LabelDataParser();

	@Test
	public void fieldsFillTheirOwnPlaceholders() throws Exception {
		// Counting from 1 by pipe: position 1 is the pharmacist name, 10 is RX7, 13 is the refill
		// count 1, 18 is the days supply 28, and the last, 22, is the end date.
		JsonNode json = parse("Jane Doe|555-0100|John Smith|05/01/1980|M|Main St|555-0199|Dr. Adams|555-0142|RX7|0|3|1|"
				+ "00093718001|1 Lisinopril|10mg|30|28|Tab|Daily|01/01/2026|01/01/2027");
		assertEquals("Jane Doe", json.at("/pharmacistInfo/name").asText());
		assertEquals("RX7", json.at("/rxInfo/prescriptionNumber").asText());
		assertEquals("1", json.at("/rxInfo/currentRefillCount").asText());
		assertEquals("28", json.at("/rxInfo/daysSupply").asText());
		assertEquals("01/01/2027", json.at("/rxInfo/prescriptionEndDate").asText());
	}

	@Test
	public void emptyFieldsKeepTheirPlaceAndTextIsCleansed() throws Exception {
		// The caret in the first field comes out as a space. The empty second field still counts
		// as a position, so the third field lands in patient firstName.
		JsonNode json = parse("Jane^Doe||Say \"hi\" C:\\x|05/01/1980");
		assertEquals("Jane Doe", json.at("/pharmacistInfo/name").asText());
		assertEquals("", json.at("/pharmacistInfo/phoneNumber").asText());
		// The quote and the backslash survive as text, and readTree succeeding shows they were
		// escaped in the output JSON.
		assertEquals("Say \"hi\" C:\\x", json.at("/patientInfo/firstName").asText());
		assertEquals("05/01/1980", json.at("/patientInfo/dateOfBirth").asText());
		// With only four fields, position 10 is never supplied, and its value reads ##10, the
		// unfilled placeholder text.
		assertEquals("##10", json.at("/rxInfo/prescriptionNumber").asText());

		// A leading empty field keeps the name empty without shifting the phone or the patient
		// name.
		json = parse("|555-0100|John Smith");
		assertEquals("", json.at("/pharmacistInfo/name").asText());
		assertEquals("555-0100", json.at("/pharmacistInfo/phoneNumber").asText());
		assertEquals("John Smith", json.at("/patientInfo/firstName").asText());
	}

	private JsonNode parse(String label) throws Exception {
		// readTree throws on malformed text, so every call here also checks that the parser's
		// output is valid JSON.
		return new ObjectMapper().readTree(parser.parseLabelData(label));
	}
}
