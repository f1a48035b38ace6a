/*
 * Turns HTTP answers, from an HttpURLConnection stream or an HttpClient response, into text and
 * then into the result. Both extractValue paths read the body, inflating gzip, and hand it to
 * parse, which checks error_code before mapping with the one ObjectMapper shared through
 * getParserMapper. Read failures become NetworkException and JSON failures ParseException.
 */
package com.selsator.android.util;

import com.selsator.error.ErrorCodeException;
import com.selsator.error.FoxflyException;
import com.selsator.error.NetworkException;
import com.selsator.error.ParseException;
import com.selsator.io.CountableGZIPInputStream;
import com.selsator.type.ErrorInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Reads the API's answers. A body carrying a non-zero "error_code" becomes an
 * ErrorCodeException; otherwise it is mapped to the requested type. Without a type, or for
 * TypeReference<String>, the raw body is returned.
 */
public class ParserUtil {
	private static ObjectMapper mapper;

	public static final synchronized ObjectMapper getParserMapper() {
		// Created once under the class lock and then reused; unknown JSON fields are ignored
		// rather than failing the mapping.
		if (mapper == null) {
			mapper = new ObjectMapper();
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
		return mapper;
	}

	/**
	 * Value of the Cookie header that carries the session token.
	 */
	public static final String getCookieValue(String authToken) {
		// Example: token "abc" gives "auth_token=abc".
		return "auth_token=" + authToken;
	}

	public static final Object extractValue(HttpURLConnection conn, InputStream is) throws FoxflyException {
		return extractValue(conn, is, null);
	}

	public static final Object extractValue(HttpURLConnection conn, InputStream is, TypeReference<?> reference)
			throws FoxflyException {
		String body;
		try {
			try {
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					is = new CountableGZIPInputStream(is);
				}
				body = HttpUtil.readString(is);
			} finally {
				// Closes the stream that was actually read, which is the gzip wrapper when one was
				// made, even when reading failed.
				is.close();
			}
		} catch (IOException e) {
			throw new NetworkException(e);
		}
		return parse(body, reference);
	}

	public static final Object extractValue(HttpResponse response) throws FoxflyException {
		return extractValue(response, null);
	}

	public static final Object extractValue(HttpResponse response, TypeReference<?> reference)
			throws FoxflyException {
		String body;
		try {
			body = HttpUtil.readResponse(response);
		} catch (IOException e) {
			throw new NetworkException(e);
		}
		return parse(body, reference);
	}

	private static Object parse(String body, TypeReference<?> reference) throws FoxflyException {
		ObjectMapper mapper = getParserMapper();
		try {
			// Only bodies that are JSON objects are checked; an array or plain-text body goes
			// straight to the type step.
			if (body.trim().startsWith("{")) {
				JsonNode node = mapper.readTree(body);
				JsonNode errorCode = node.get("error_code");
				if (errorCode != null && errorCode.asInt() != 0) {
					throw new ErrorCodeException(mapper.readValue(node, ErrorInfo.class));
				}
			}
			// With no type, an empty body from readResponse comes back as "".
			if (reference == null || String.class.equals(reference.getType())) {
				return body;
			}
			// Mapping failures, an empty body among them, are IOExceptions and turn into
			// ParseException below.
			return mapper.readValue(body, reference);
		} catch (IOException e) {
			throw new ParseException(e);
		}
	}
}
