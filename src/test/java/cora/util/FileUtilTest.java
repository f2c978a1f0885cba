/*
 * Round-trips a saved run through the recent_runs folder under the Cora home, checks that
 * deserializing a file that is not a run yields null, and looks up a resource by its path inside
 * the jar.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.model.CoraRuntime;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.Link;
import cora.model.SearchResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	/**
	 * The real home is read when each test instance is built and put back after each test, because
	 * savedRunLoadsBack points it at a temporary folder.
	 */
	private final String home = PrefsUtil.getCoraHome();

	@AfterEach
	void restoreHome() {
		PrefsUtil.setCoraHome(home);
	}

	@Test
	void savedRunLoadsBack(@TempDir Path tmp) throws Exception {
		PrefsUtil.setCoraHome(tmp.toString());
		CoraRuntime run = new CoraRuntime();
		run.search = "espresso grinder";
		run.variations = "espresso";
		run.near = "Portland";
		run.country = "US";
		run.language = "EN";
		run.deficitModeSelection = 2;
		run.serp = new GoogleSERP();
		GoogleResult gr = new GoogleResult();
		gr.setUrl("https://www.brewguide.example/");
		gr.setOrdinal(1.0);
		run.serp.getResults().add(gr);
		SearchResult sr = new SearchResult();
		sr.setUrl(gr.getUrl());
		sr.getSiteLinks().add(new Link());
		run.serp.getSearchResults().add(sr);
		run.save();
		// The loaded run must still read 2, so the value comes from the file and not from this
		// object, which changes after saving.
		run.deficitModeSelection = 0; // the next session's choice

		File[] saved = tmp.resolve("recent_runs").toFile().listFiles();
		assertEquals(1, saved.length);
		CoraRuntime loaded = CoraRuntime.load(saved[0]);
		assertEquals("espresso grinder", loaded.search);
		assertEquals(2, loaded.deficitModeSelection);
		assertEquals("https://www.brewguide.example/", loaded.serp.getResults().get(0).getUrl());
		// The single empty Link added to the search result must survive the round trip.
		assertEquals(1, loaded.serp.getSearchResults().get(0).getSiteLinks().size());
	}

	@Test
	void unreadableRunGivesNull(@TempDir Path tmp) throws Exception {
		File bad = tmp.resolve("bad.corarun").toFile();
		Files.writeString(bad.toPath(), "not a run");
		assertNull(FileUtil.deserialize(bad));
	}

	@Test
	void jarEntryLoadsByItsName() {
		// Only the byte length is checked, so any non-empty entry at that path passes.
		assertTrue(JarUtil.getPluginFileFromJar("cora/util/wappalyzer-categories.txt").getBytes().length > 0);
	}
}
