/*
 * Builds the absolute URLs of the app's REST calls. Most paths are appended to BASE_URL, the
 * domain plus /api/v1, while versions, rules and the quiz paths are appended to the bare domain.
 * The two URLs that take values are filled in through buildTemplate, which percent-encodes the
 * expanded result.
 */
package com.landerio.tineol.api;

import com.facebook.model.GraphUser;
import com.landerio.tineol.prize.model.Profile;
import com.landerio.tineol.program.model.Day;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.springframework.web.util.UriTemplate;
import org.springframework.web.util.UriUtils;

public class Endpoint {
	/**
	 * Read from the tineol.domain system property when the class loads, with the built-in domain
	 * as fallback.
	 */
	public static final String PRODUCTION_DOMAIN = System.getProperty("tineol.domain", "https://api.example");
	public static final String DEV_DOMAIN = "http://api-dev.example";
    public static final String DOMAIN = PRODUCTION_DOMAIN;

	public static final String API_VERSION = "/api/v1";
	/**
	 * Built from PRODUCTION_DOMAIN, not DOMAIN, so changing DOMAIN alone leaves the /api/v1 calls
	 * on the old host.
	 */
	public static final String BASE_URL = PRODUCTION_DOMAIN + API_VERSION;

	public static String createUser() {
		return BASE_URL.concat("/account/create-user/");
	}

	public static String registerDevice() {
		return BASE_URL.concat("/users/add-token/");
	}

	/**
	 * For a day whose timestamp falls on 5 March in the default time zone, this yields BASE_URL
	 * plus /tvguide/?start_date__day=5&start_date__month=3; the year is not sent.
	 */
	public static String getCurrentPrograms(Day day) {
		DateTime currentDate = new DateTime(day.getTimestamp());
		String dayString = "" + currentDate.getDayOfMonth();
		String monthString = "" + currentDate.getMonthOfYear();

		Map<String, String> params = new HashMap<String, String>();
		params.put("day", dayString );
		params.put("month", monthString );
		final String uri = "/tvguide/?start_date__day={day}&start_date__month={month}";
		final String template = buildTemplate(uri, params).toString();
		return BASE_URL.concat( template );
	}

	public static String getAllPrograms() {
		return BASE_URL.concat("/tvguide/?limit=0");
	}

	public static String getAllPrizes() {
		return BASE_URL.concat("/prizes/");
	}

	public static String getMyPrizes() {
		return BASE_URL.concat("/userprizes/");
	}

	public static String getVersions() {
		return DOMAIN.concat("/versions/");
	}

	/**
	 * Expands the friend's Graph id into a 100 by 100 picture URL, independent of BASE_URL.
	 */
	public static String getFriendAvatar( GraphUser friend ) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id",  friend.getId());
		String uri = "http://graph.facebook.com/{id}/picture?width=100&height=100";
		return buildTemplate(uri, params).toString();
	}

	public static String getFacebookLogin() {
		return BASE_URL.concat("/users/facebook-login/");
	}

	public static String getProfile() {
		return BASE_URL.concat("/profiles/");
	}

	private static URI buildTemplate(String uri, Map<String, ?> params) {
		// expanded url is encoded as an HTTP url
		UriTemplate template = new HttpUrlTemplate(uri);
		return template.expand(params);
	}

	public static String getProfile(Profile profile) {
		return Endpoint.BASE_URL.concat("/profiles/" + profile.getId() + "/");
	}

	/**
	 * uri is taken as a server path, so it must start with a slash and carry any version prefix
	 * itself.
	 */
	public static String getQuiz(String uri) {
		return DOMAIN.concat(uri);
	}

	public static String getRules() {
		return DOMAIN.concat("/rules/android/");
	}

	public static String getAnswer() {
		return BASE_URL.concat("/answer/");
	}

	public static String getQuizResult(String uri) {
		return DOMAIN.concat(uri);
	}

	// template that encodes the expanded uri with UriUtils.encodeHttpUrl
	private static class HttpUrlTemplate extends UriTemplate {
		public HttpUrlTemplate(String uri) {
			super(uri);
		}

		/**
		 * UTF-8 is always supported, so the first catch is not expected to run; text that still
		 * fails URI parsing after encoding is reported along with the input.
		 */
		@Override
		protected URI encodeUri(String uri) {
			String e;
			try {
				e = UriUtils.encodeHttpUrl(uri, "UTF-8");
				return new URI(e);
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			} catch (URISyntaxException ex) {
				throw new IllegalArgumentException(
						"Could not create HTTP URL from [" + uri + "]: " + ex, ex);
			}
		}
	}
}
