/*
 * Builds the request service behind the app's spice managers. Its cache stores User results in the
 * database and other results as Gson files. Its RestTemplate uses 10-second timeouts and a Gson
 * converter with custom deserializers for quiz, prize and TV guide responses. An interceptor adds
 * an Authorization header to every request. That header is chosen from the session state when each
 * request is sent, so the same template moves from basic auth to API-key auth after login without
 * being rebuilt.
 */
package com.landerio.tineol.service;

import android.app.Application;

import com.google.gson.GsonBuilder;
import com.landerio.tineol.api.ApiSession;
import com.landerio.tineol.db.HelperFactory;
import com.landerio.tineol.db.model.User;
import com.landerio.tineol.program.model.TVGuideResponse;
import com.landerio.tineol.quiz.deserialzier.PrizeDeserializer;
import com.landerio.tineol.quiz.deserialzier.QuizDeserializer;
import com.landerio.tineol.quiz.deserialzier.TVGuideResponseDeserializer;
import com.landerio.tineol.quiz.model.Prize;
import com.landerio.tineol.quiz.model.Quiz;
import com.octo.android.robospice.SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.ormlite.InDatabaseObjectPersisterFactory;
import com.octo.android.robospice.persistence.springandroid.json.gson.GsonObjectPersisterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class GsonSpringAndroidSpiceService extends SpringAndroidSpiceService {

	private static final String BASIC_USERNAME = "YOUR_BASIC_USERNAME";

	private static final String BASIC_PASS = "YOUR_BASIC_PASSWORD";

	/**
	 * In milliseconds, and used for both the connect and the read timeout.
	 */
	private static final int WEBSERVICES_TIMEOUT = 10000; // 10 sec

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final CacheManager createCacheManager(Application application) throws CacheCreationException {

		CacheManager cacheManager = new CacheManager();

		// Only classes in this list are stored by the database persister. Persisters are tried in
		// the order they were added, so other result types fall through to the Gson file persister
		// below.
		List<Class<?>> classCollection = new ArrayList<Class<?>>();
		classCollection.add(User.class);

		InDatabaseObjectPersisterFactory contentProvider = new InDatabaseObjectPersisterFactory(application, HelperFactory.getHelper(), classCollection);
		cacheManager.addPersister(contentProvider);

		GsonObjectPersisterFactory gsonObjectPersisterFactory = new GsonObjectPersisterFactory(application);
		cacheManager.addPersister(gsonObjectPersisterFactory);

		return cacheManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final RestTemplate createRestTemplate() {

		final RestTemplate restTemplate = new RestTemplate();

		final HttpComponentsClientHttpRequestFactory httpRequestFactory = new HttpComponentsClientHttpRequestFactory();
		httpRequestFactory.setReadTimeout(WEBSERVICES_TIMEOUT);
		httpRequestFactory.setConnectTimeout(WEBSERVICES_TIMEOUT);

		restTemplate.setRequestFactory(httpRequestFactory);


		final GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Quiz.class, new QuizDeserializer());
		builder.registerTypeAdapter(Prize.class, new PrizeDeserializer());
		builder.registerTypeAdapter(TVGuideResponse.class, new TVGuideResponseDeserializer());

		// Keeps characters such as < > & literal in serialized JSON instead of writing them as
		// unicode escapes.
		builder.disableHtmlEscaping();

		final GsonHttpMessageConverter jsonConverter = new GsonHttpMessageConverter();
		jsonConverter.setGson(builder.create());



		// The custom converters are appended after those the template registered by default.
		// Spring tries converters in list order, so an earlier default that can read a type takes
		// precedence.
		final List<HttpMessageConverter<?>> listHttpMessageConverters = restTemplate
				.getMessageConverters();
		listHttpMessageConverters.add(jsonConverter);
		listHttpMessageConverters.add(new StringHttpMessageConverter());
		listHttpMessageConverters.add(new FormHttpMessageConverter());
		final StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
		listHttpMessageConverters.add(stringHttpMessageConverter);
		restTemplate.setMessageConverters(listHttpMessageConverters);

		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
		interceptors.add(new AuthInterceptor());

		restTemplate.setInterceptors(interceptors);

		return restTemplate;
	}

	public static final class AuthInterceptor implements ClientHttpRequestInterceptor {

		@Override
		public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
				throws IOException {

			final HttpHeaders headers = request.getHeaders();

			// Checked on every request, so logging in or out takes effect on the next call.
			if (ApiSession.isOpened()) {
				String format = "ApiKey %s:%s";
				User user = ApiSession.getCurrentUser();
				// For example, username "user1" with token "abc" gives the header value "ApiKey
				// user1:abc".
				String apiKey = String.format(format, user.getUsername(), user.getToken());
				headers.add("Authorization", apiKey);
			} else {
				// Without an open session, requests fall back to HTTP Basic with the fixed service
				// credentials.
				final HttpAuthentication auth = new HttpBasicAuthentication(BASIC_USERNAME, BASIC_PASS);
				headers.setAuthorization(auth);
			}

			// Continues the request chain with the updated headers.
			return execution.execute(request, body);
		}

	}
}
