/*
 * Turns a pipe-delimited label string into JSON by filling a classpath template. parseLabelData
 * numbers the fields from 1 in order, loads /labelTemplate.json, and for each field replaces the
 * quoted placeholder "##n" with that field's value. Before insertion the value goes through
 * cleanseData, which turns carets into spaces, then is Java-escaped and wrapped in quotes.
 */
package com.zalravel.tpms.util;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class LabelDataParser {

	private static final Logger log = LoggerFactory.getLogger(LabelDataParser.class);

	public String parseLabelData(String labelData) throws IOException {
		
		Map<String,String> templateMap = new HashMap<String, String>();

		// Padding the start and each pipe keeps empty fields, so "|a||b" gives 1=empty, 2=a, 3=empty and 4=b.
		String inStr = " " + labelData.trim().replace("\r\n", "").replace("|", "| ");
		StringTokenizer st = new StringTokenizer(inStr, "|");
		int count=1;
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();

			// Keys are the field positions as strings, and they match the numbers in the template
			// placeholders.
			templateMap.put(String.valueOf(count),token);
			count++;
		}

		if (log.isDebugEnabled()) {
			log.debug(templateMap.toString());
		}

		Resource templateFile = new ClassPathResource("/labelTemplate.json");
		String prescriptionJson = null;
		// No charset is given, so the template is decoded with the platform default charset.
		try (Reader reader = new InputStreamReader(templateFile.getInputStream())) {
			prescriptionJson = CharStreams.toString(reader);
		}

		for( Entry<String, String> mapVal : templateMap.entrySet()) {
			prescriptionJson=replaceAndReturn(prescriptionJson, mapVal);
		}

		return prescriptionJson;
	}

	protected String readFile(String path, Charset encoding) throws IOException {
		byte[] encoded = Files.readAllBytes(Paths.get(path));
		return new String(encoded, encoding);
	}
	
	private String replaceAndReturn(String msg, Entry<String, String> mapVal) {
		// The quotes are part of the pattern, so "##1" cannot match inside "##12", and the
		// HashMap's unordered iteration does no harm.
		String toMatch = "\"##"+mapVal.getKey()+"\"";
		String replaceWithStr = cleanseData(mapVal.getValue());
		// quoteReplacement keeps any $ or backslash from escapeJava's output from being read as
		// regex group references.
		return msg.replaceAll(toMatch, Matcher.quoteReplacement("\"" + StringEscapeUtils.escapeJava(replaceWithStr) + "\""));
	}
	
	/**
	 * Replaces every ^ in the data with a space and trims the result.
	 */
	public String cleanseData(String replaceWithStr){
		// The caret must be escaped because a bare ^ in a regex is a start anchor.
		return replaceWithStr.replaceAll("\\^", " ").trim();
	}

}
