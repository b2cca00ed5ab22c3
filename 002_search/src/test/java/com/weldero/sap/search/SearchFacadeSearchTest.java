/*
 * Tests SearchFacade's search against in-memory indexes: before each test, "news" is created with
 * the flag true and "archive" with false, and both are filled with documents whose content link
 * and language are stored under the property names the facade itself builds. Only "news" answers a
 * search that names no indexes. Hits are turned into "link language" strings so that a whole
 * result list is compared in one assertion.
 */
package com.weldero.sap.search;

import static org.junit.Assert.assertEquals;

import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.wcm.repository.ResourceFactory;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.ISearchResult;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.ISearchSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SearchFacadeSearchTest {

	private final SearchFacade facade = SearchFacade.getInstance();

	private IUser user;

	@Before
	public void setUp() {
		user = UMFactory.createUser("reader");
		ResourceFactory.createIndex("news", true);
		ResourceFactory.createIndex("archive", false);
		addDocument("news", "Quarterly report on welding", "/news/report.htm", "en");
		addDocument("news", "Bericht, report auf Deutsch", "/news/bericht.htm", "de");
		addDocument("news", "Holiday plan", "/news/holiday.htm", "en");
		addDocument("archive", "An old report", "/archive/report.htm", "en");
	}

	@After
	public void tearDown() {
		// Both factories are reset so that the indexes, documents and user from setUp do not carry
		// into the next test.
		ResourceFactory.reset();
		UMFactory.reset();
	}

	@Test
	public void searchesTheActiveIndexesForTheTerm() throws Exception {
		// "REPORT" also matches the lowercase word; with no locale both the English and the German
		// news hits come back, while the holiday document and the archive document do not.
		ISearchSession session = facade.search(user, facade.createSearchQuery("REPORT", null));

		assertEquals("[/news/report.htm en, /news/bericht.htm de]", hits(session).toString());
	}

	@Test
	public void searchesTheGivenIndexesForTheTermInTheLanguage() throws Exception {
		// The English locale drops the German document, and naming both indexes brings in the
		// archive; hits come in the order the indexes are named.
		ISearchSession session = facade.search(user, facade.createSearchQuery("report", Locale.ENGLISH),
				new String[] {"archive", "news"});

		assertEquals("[/archive/report.htm en, /news/report.htm en]", hits(session).toString());
	}

	private void addDocument(String indexId, String text, String contentLink, String language) {
		Map properties = new HashMap();
		// Stored under the facade's own property names, so the facade finds them again when
		// reading hits.
		properties.put(facade.createContentLinkPropertyName(), contentLink);
		properties.put(facade.createContentLanguagePropertyName(), language);
		ResourceFactory.addDocument(indexId, text, properties);
	}

	/** @return content link (from the index) and language (from the resource) of each hit */
	private List hits(ISearchSession session) throws Exception {
		List result = new ArrayList();
		// Runs over every result key of the session; the link comes from the index, the language
		// from the resource.
		for (int i = 0; i < session.getTotalNumberResultKeys(); i++) {
			ISearchResult hit = session.getSearchResult(i);
			result.add(facade.getPropertyFromIndex(hit, facade.createContentLinkPropertyName()).getStringValue() + " "
					+ facade.getPropertyFromResource(hit.getResource(), facade.createContentLanguagePropertyName())
							.getStringValue());
		}
		return result;
	}
}
