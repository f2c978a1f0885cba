/*
 * Saves a Profile built from the current settings under a temporary Cora home, and finds it again
 * by name. It checks that the edited field and the copied preferences come back, then that
 * deleting the file makes the lookup give null.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cora.model.Profile;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileUtilTest {

	private final String home = PrefsUtil.getCoraHome();

	@AfterEach
	void restoreHome() {
		PrefsUtil.setCoraHome(home);
	}

	@Test
	void profileSavedLoadedAndDeleted(@TempDir Path tmp) throws Exception {
		PrefsUtil.setCoraHome(tmp.toString());
		Profile p = ProfileUtil.getCurrentSettings();
		p.setNear("Portland, OR");
		File dir = ProfileUtil.getProfilesDirectory();
		// The profiles directory may not exist under a fresh home, so it is created before
		// serialize writes into it.
		dir.mkdirs();
		File file = new File(dir, "client" + ProfileUtil.EXTENSION);
		ProfileUtil.serialize(p, file);

		// The profile is looked up by the file name without ProfileUtil.EXTENSION.
		Profile loaded = ProfileUtil.getProfileByName("client");
		assertEquals("Portland, OR", loaded.getNear());
		assertEquals(PrefsUtil.getDefaultCountry(), loaded.getCountry());
		assertEquals(PrefsUtil.getMatchWordThreshold(), loaded.getThreshold());

		file.delete();
		assertNull(ProfileUtil.getProfileByName("client"));
	}
}
