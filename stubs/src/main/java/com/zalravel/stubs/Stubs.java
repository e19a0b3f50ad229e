// Stand-in for the outside services of the TPMS service (MongoDB, SMTP, drug facts API, push endpoint): see the class comment.
package com.zalravel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-ins for the outside services of the TPMS service, all on 127.0.0.1, in one process:
 * <ul>
 * <li>MongoDB: mongo-java-server with its in-memory backend on 27017;</li>
 * <li>SMTP: GreenMail on 3025, with IMAP on 3143 to read the mail back (login and password: the
 * recipient's address);</li>
 * <li>the drug facts API on 8090: POST /druginteractions/, POST /ndcImage and GET /&lt;NDC&gt;, answered
 * from drugfacts.txt;</li>
 * <li>the prescription push endpoint (the MQTT bridge) on 8090: POST /prescription prints what it got.</li>
 * </ul>
 */
public class Stubs {

	private static final String HOST = "127.0.0.1";
	private static final List<String> SEVERITIES = Arrays.asList("Minor", "Moderate", "Major");
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** Interacting NDC pairs, "ndc1|ndc2", each with its severity and description. */
	private static final Map<String, String[]> INTERACTIONS = new HashMap<>();
	/** Image paths by NDC. */
	private static final Map<String, String> IMAGES = new HashMap<>();
	/** Side effect and adverse effect by NDC. */
	private static final Map<String, String[]> FACTS = new HashMap<>();

	public static void main(String[] args) throws IOException {
		loadDrugFacts();

		MongoServer mongo = new MongoServer(new MemoryBackend());
		mongo.bind(HOST, 27017);

		GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(3025, HOST, ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(3143, HOST, ServerSetup.PROTOCOL_IMAP) });
		mail.start();

		HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 8090), 0);
		http.createContext("/druginteractions/", exchange -> answer(exchange, interactions(read(exchange))));
		http.createContext("/ndcImage", exchange -> answer(exchange, ndcImage(read(exchange))));
		http.createContext("/", exchange -> answer(exchange, drugFacts(exchange.getRequestURI().getPath().substring(1))));
		http.createContext("/prescription", exchange -> {
			JsonNode presc = MAPPER.readTree(read(exchange));
			JsonNode rx = presc.path("rxInfo");
			System.out.println("push: rx " + rx.path("prescriptionNumber").asText() + " status "
					+ rx.path("rxStatus").asText() + " org " + presc.path("orgId").asText() + " branch "
					+ presc.path("branchName").asText());
			answer(exchange, "OK");
		});
		http.start();
		System.out.println("stubs: MongoDB 27017, SMTP 3025, IMAP 3143, drug facts and push 8090 on " + HOST);
	}

	private static void loadDrugFacts() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Stubs.class.getResourceAsStream("/drugfacts.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\\|");
				if ("pair".equals(f[0])) {
					INTERACTIONS.put(f[1] + "|" + f[2], new String[] { f[3], f[4] });
				} else if ("image".equals(f[0])) {
					IMAGES.put(f[1], f[2]);
				} else if ("facts".equals(f[0])) {
					FACTS.put(f[1], new String[] { f[2], f[3] });
				}
			}
		}
	}

	/** DURInfo of the posted InteractionsRequest: every known pair among its NDC codes. */
	static String interactions(String body) throws IOException {
		JsonNode codes = MAPPER.readTree(body).path("ndcCodes");
		ObjectNode dur = MAPPER.createObjectNode();
		ArrayNode details = dur.putArray("additonalInfo");
		List<String> monograph = new ArrayList<>();
		int count = 0;
		int severity = -1;
		for (int i = 0; i < codes.size(); i++) {
			for (int j = 0; j < codes.size(); j++) {
				String[] found = INTERACTIONS.get(codes.get(i).asText() + "|" + codes.get(j).asText());
				if (i != j && found != null) {
					count++;
					severity = Math.max(severity, SEVERITIES.indexOf(found[0]));
					monograph.add(found[1]);
					details.addObject().put("description", found[0] + ": " + found[1]);
				}
			}
		}
		dur.put("seviorityLevel", severity < 0 ? "None" : SEVERITIES.get(severity));
		dur.put("interactionCount", String.valueOf(count));
		dur.put("professionalMonograph", String.join(" ", monograph));
		return MAPPER.writeValueAsString(dur);
	}

	static String ndcImage(String ndc) throws IOException {
		ObjectNode image = MAPPER.createObjectNode();
		String path = IMAGES.get(ndc.trim());
		if (path != null) {
			image.put("drugImageUrl", path);
		}
		return MAPPER.writeValueAsString(image);
	}

	/** The side and adverse effects of the NDC, as a one-element array; empty for an NDC it does not know. */
	static String drugFacts(String ndc) throws IOException {
		ArrayNode facts = MAPPER.createArrayNode();
		String[] found = FACTS.get(ndc);
		if (found != null) {
			facts.addObject().put("drugSideAffect", found[0]).put("drugAdverseAffect", found[1]);
		}
		return MAPPER.writeValueAsString(facts);
	}

	private static String read(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
