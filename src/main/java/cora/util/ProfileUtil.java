/*
 * Moves run settings between three places: PrefsUtil's preferences together with CoraContext's
 * static controls and fields, a Profile object, and a file in the profiles directory.
 * getCurrentSettings gathers a Profile, serialize writes it, deserialize or getProfileByName reads
 * it back, and setCurrentSettings pushes its values out again through the null-skipping put,
 * setText and select helpers. loadProfiles lists the saved files in the profile boxes, and
 * logCurrentSettings prints a fresh snapshot by calling Profile's getters reflectively.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.model.Profile;
import cora.model.WindowDim;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;

/**
 * Profiles are named sets of run settings, each saved with Java serialization as
 * <cora home>/profiles/<name>.coraconfig. A profile is taken from the preferences and the main
 * window, and applying one writes its values back there; a null value in a profile is left
 * alone.
 */
public class ProfileUtil {

	/**
	 * The suffix both filters the directory listing and is cut off to get a name, so profile
	 * "Work" lives in "Work.coraconfig".
	 */
	public static final String EXTENSION = ".coraconfig";

	public static File getProfilesDirectory() {
		// Recomputed on every call from the current Cora home preference.
		return new File(PrefsUtil.getCoraHome() + "/profiles");
	}

	/**
	 * A snapshot of the current settings.
	 */
	public static Profile getCurrentSettings() {
		Profile p = new Profile();
		p.setAhrefsEnable(PrefsUtil.getEnableAhrefs());
		p.setAhrefsDomaingRating(PrefsUtil.getAhrefsDomainRating());
		p.setAhrefsExtendedMetrics(PrefsUtil.getAhrefsExtendedMetrics());
		p.setAhrefsPageInfo(PrefsUtil.getAhrefsPageInfo());
		p.setAhrefsRank(PrefsUtil.getAhrefsRank());
		p.setAutoCalibration(PrefsUtil.getAutocalibration());
		p.setChromeSleepSeconds(PrefsUtil.getChromeSleepSeconds());
		p.setChromeTimeout(PrefsUtil.getChromeTimeout());
		p.setDeficitStrategy(PrefsUtil.getDeficitStrategy());
		p.setNewDeficitStrategy(PrefsUtil.getNewDeficitStrategy());
		p.setDesktopStrategy(PrefsUtil.getDesktopMatchWordStrategy());
		p.setMobileStrategy(PrefsUtil.getMobileMatchWordStrategy());
		p.setFetchMode(PrefsUtil.getFetchMode());
		p.setLsiMode(PrefsUtil.getLsiMode());
		p.setFilter0(PrefsUtil.getFilter0());
		p.setHideSharedData(PrefsUtil.getHideSharedData());
		p.setIncludePage1Average(PrefsUtil.getIncludePage1Average());
		p.setIncludeSharedAverage(PrefsUtil.getIncludeSharedAverage());
		p.setNonGoogleUserAgent(PrefsUtil.getNonGoogleUserAgent());
		p.setOutputDirectory(PrefsUtil.getOutputDirectory());
		p.setSemrushEnable(PrefsUtil.getEnableSemrush());
		p.setSemrushDatabase(PrefsUtil.getSEMRushDatabase());
		p.setSemrushDomainRanks(PrefsUtil.getSEMRushDomainRanks());
		p.setSemrushBacklinksOverview(PrefsUtil.getSEMRushBacklinksOverview());
		p.setSemrushAdvertiserRank(PrefsUtil.getSEMRushAdvertiserRank());
		p.setSemrushPublisherRank(PrefsUtil.getSEMRushPublisherRank());
		p.setSemrushGeoBacklinks(PrefsUtil.getSEMRushGeoBacklinks());
		p.setDomdetailerEnable(PrefsUtil.getEnableDomDetailer());
		p.setCountry(PrefsUtil.getDefaultCountry());
		p.setLanguage(PrefsUtil.getDefaultLanguage());
		p.setIndex(PrefsUtil.getPlatform());
		p.setNumberOfThreads(PrefsUtil.getNumberOfFactorThreads());
		p.setRegexLimit(PrefsUtil.getRegexWildcardLimit());
		p.setThreshold(PrefsUtil.getMatchWordThreshold());
		p.setLsiNumberPages(PrefsUtil.getLsiPagesPerWord());
		p.setLsiNumberResults(PrefsUtil.getLsiTopResults());
		p.setCharts(PrefsUtil.getEnableCharts());
		p.setHyperlinks(PrefsUtil.getEnableHyperlinks());
		p.setDensityReport(PrefsUtil.getEnableDensityReport());
		p.setBasicTuningsReport(PrefsUtil.getEnableBasicTuningsReport());
		p.setIntermediateTuningsReport(PrefsUtil.getEnableIntermediateTuningsReport());
		p.setLsiReport(PrefsUtil.getEnableLSI());
		p.setTopWordsReport(PrefsUtil.getEnableTopWordsReport());
		p.setSharedDataReport(PrefsUtil.getEnableSharedDataReport());
		p.setSharingEnable(PrefsUtil.getSharing());
		p.setSharingKeywords(PrefsUtil.getShareSearchTerms());
		// Stop words are taken from CoraContext.myStopWords rather than PrefsUtil, so that list is
		// reloaded first. They are joined with ";", the separator setCurrentSettings splits on.
		MyDomainsUtil.loadMyStopWords();
		p.setStopWords(String.join(";", CoraContext.myStopWords));
		p.setBannedDomains(PrefsUtil.getMyBannedDomains());
		p.setSlowRender(PrefsUtil.getSlowRenderDomains());
		p.setTrackedDomains(PrefsUtil.getMyDomains());
		// Only disabled factor codes are kept, so a plugin that was absent when the profile was
		// saved is switched on when the profile is applied.
		List<String> disabled = new ArrayList<String>();
		for (CoraPlugin plugin : CoraData.plugins) {
			if (!PrefsUtil.getEnableFactor(plugin.getCode())) {
				disabled.add(plugin.getCode());
			}
		}
		p.getDisabledFactors().addAll(disabled);
		p.setMainWindowDim(CoraContext.mainWindowDim);
		p.setSettingsDim(CoraContext.settingsDim);
		// A missing control yields null, which setCurrentSettings later skips.
		p.setNear(text(CoraContext.nearTextField));
		p.setForcedUrl(text(CoraContext.forceUrlTextField));
		p.setSearchTerms(text(CoraContext.searchInput));
		return p;
	}

	/**
	 * Applies the profile: its values go to the preferences and the main window's controls.
	 */
	public static void setCurrentSettings(Profile p) {
		put(p.getAhrefsEnable(), PrefsUtil::setEnableAhrefs);
		put(p.getAhrefsDomaingRating(), PrefsUtil::setAhrefsDomainRating);
		put(p.getAhrefsExtendedMetrics(), PrefsUtil::setAhrefsExtendedMetrics);
		put(p.getAhrefsPageInfo(), PrefsUtil::setAhrefsPageInfo);
		put(p.getAhrefsRank(), PrefsUtil::setAhrefsRank);
		put(p.getAutoCalibration(), PrefsUtil::setAutocalibration);
		put(p.getChromeSleepSeconds(), PrefsUtil::setChromeSleepSeconds);
		put(p.getChromeTimeout(), PrefsUtil::setChromeTimeout);
		put(p.getDeficitStrategy(), PrefsUtil::setDeficitStrategy);
		put(p.getNewDeficitStrategy(), PrefsUtil::setNewDeficitStrategy);
		put(p.getDesktopStrategy(), PrefsUtil::setDesktopMatchWordStrategy);
		put(p.getMobileStrategy(), PrefsUtil::setMobileMatchWordStrategy);
		put(p.getFetchMode(), PrefsUtil::setFetchMode);
		put(p.getLsiMode(), PrefsUtil::setLsiMode);
		put(p.getFilter0(), PrefsUtil::setFilter0);
		put(p.getHideSharedData(), PrefsUtil::setHideSharedData);
		put(p.getIncludePage1Average(), PrefsUtil::setIncludePage1Average);
		put(p.getIncludeSharedAverage(), PrefsUtil::setIncludeSharedAverage);
		put(p.getNonGoogleUserAgent(), PrefsUtil::setNonGoogleUserAgent);
		put(p.getOutputDirectory(), PrefsUtil::setOutputDirectory);
		put(p.getSemrushEnable(), PrefsUtil::setEnableSemrush);
		put(p.getSemrushDatabase(), PrefsUtil::setSEMRushDatabase);
		put(p.getSemrushDomainRanks(), PrefsUtil::setSEMRushDomainRanks);
		put(p.getSemrushBacklinksOverview(), PrefsUtil::setSEMRushBacklinksOverview);
		put(p.getSemrushAdvertiserRank(), PrefsUtil::setSEMRushAdvertiserRank);
		put(p.getSemrushPublisherRank(), PrefsUtil::setSEMRushPublisherRank);
		put(p.getSemrushGeoBacklinks(), PrefsUtil::setSEMRushGeoBacklinks);
		put(p.getDomdetailerEnable(), PrefsUtil::setEnableDomDetailer);
		put(p.getCountry(), PrefsUtil::setDefaultCountry);
		put(p.getLanguage(), PrefsUtil::setDefaultLanguage);
		put(p.getIndex(), PrefsUtil::setPlatform);
		put(p.getNumberOfThreads(), PrefsUtil::setNumberOfFactorThreads);
		put(p.getRegexLimit(), PrefsUtil::setRegexWildCardLimit);
		put(p.getThreshold(), PrefsUtil::setMatchWordThreshold);
		put(p.getLsiNumberPages(), PrefsUtil::setLsiPagesPerWord);
		put(p.getLsiNumberResults(), PrefsUtil::setLsiTopResults);
		put(p.getCharts(), PrefsUtil::setEnableCharts);
		put(p.getHyperlinks(), PrefsUtil::setEnableHyperlinks);
		put(p.getDensityReport(), PrefsUtil::setEnableDensityReport);
		put(p.getBasicTuningsReport(), PrefsUtil::setEnableBasicTuningsReport);
		put(p.getIntermediateTuningsReport(), PrefsUtil::setEnableIntermediateTuningsReport);
		put(p.getLsiReport(), PrefsUtil::setEnableLSI);
		put(p.getTopWordsReport(), PrefsUtil::setEnableTopWordsReport);
		put(p.getSharedDataReport(), PrefsUtil::setEnableSharedDataReport);
		put(p.getSharingEnable(), PrefsUtil::setSharing);
		put(p.getSharingKeywords(), PrefsUtil::setShareSearchTerms);
		// Stop words come back as a list split on ";", e.g. "the;and" gives ["the", "and"].
		put(p.getStopWords(), s -> MyDomainsUtil.saveMyStopWords(Arrays.asList(s.split(";"))));
		put(p.getBannedDomains(), PrefsUtil::setMyBannedDomains);
		put(p.getSlowRender(), PrefsUtil::setSlowRenderDomains);
		put(p.getTrackedDomains(), PrefsUtil::setMyDomains);
		// These reloads run after the writes above, whether or not the profile held those lists.
		MyDomainsUtil.loadMyStopWords();
		MyDomainsUtil.loadMyBannedDomains();
		MyDomainsUtil.loadSlowRenderDomains();
		MyDomainsUtil.loadMyDomains();
		// A present list sets every plugin's switch, with listed codes off and all others on; a
		// null list leaves all switches as they are.
		if (p.getDisabledFactors() != null) {
			for (CoraPlugin plugin : CoraData.plugins) {
				PrefsUtil.setEnableFactor(plugin.getCode(), !p.getDisabledFactors().contains(plugin.getCode()));
			}
		}
		// These two values also go to the CoraContext fields, besides the preferences written
		// above.
		if (p.getNumberOfThreads() != null) {
			CoraContext.numberOfFactorThreads = p.getNumberOfThreads();
		}
		if (p.getChromeSleepSeconds() != null) {
			CoraContext.chromeSleepSecs = p.getChromeSleepSeconds();
		}
		PositionUtil.setMainWindowDims(p.getMainWindowDim());
		PositionUtil.setSettingsDims(p.getSettingsDim());
		// Controls are filled last, text fields first and then the choice boxes, each skipped when
		// the control or value is null.
		setText(CoraContext.nearTextField, p.getNear());
		setText(CoraContext.forceUrlTextField, p.getForcedUrl());
		setText(CoraContext.searchInput, p.getSearchTerms());
		select(CoraContext.countryChoiceBox, p.getCountry());
		select(CoraContext.languageChoiceBox, p.getLanguage());
		select(CoraContext.platform, p.getIndex());
		select(CoraContext.fetchMode, p.getFetchMode());
		select(CoraContext.lsiMode, p.getLsiMode());
	}

	public static void serialize(Profile p, File file) throws Exception {
		// A FileOutputStream replaces any existing file of that name, and try-with-resources
		// closes the stream even when writing fails.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(p);
		}
	}

	/**
	 * Throws when the file can't be read or holds no profile of this version.
	 */
	public static Profile deserialize(File file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// A file holding some other object fails the cast with ClassCastException, which
			// reaches the caller like any read error.
			return (Profile) in.readObject();
		}
	}

	/**
	 * The saved profile of that name, or null when there is none or it can't be read.
	 */
	public static Profile getProfileByName(String name) {
		// The name goes into the file name unchanged, e.g. "Work" reads profiles/Work.coraconfig.
		File file = new File(getProfilesDirectory(), name + EXTENSION);
		// A missing file returns null without logging, while an unreadable one is logged first;
		// callers get null either way.
		if (!file.exists()) {
			return null;
		}
		try {
			return deserialize(file);
		} catch (Exception e) {
			LogUtil.error("ProfileUtil: profile " + name + " can't be read.", e);
			return null;
		}
	}

	/**
	 * Lists the saved profiles in both profile choice boxes. Items are removed and added one by
	 * one, so a selection still listed stays as it is and is not applied again; a box with nothing
	 * selected (the program's start) selects the default profile, which applies it.
	 */
	@SuppressWarnings("unchecked")
	public static void loadProfiles() {
		List<String> names = new ArrayList<String>();
		// listFiles gives null when the directory is missing or can't be read. Then names stays
		// empty and retainAll empties both boxes.
		File[] files = getProfilesDirectory().listFiles((dir, n) -> n.endsWith(EXTENSION));
		if (files != null) {
			for (File f : files) {
				// Cuts the 11-character suffix: "Work.coraconfig" (15 characters) becomes "Work".
				names.add(f.getName().substring(0, f.getName().length() - EXTENSION.length()));
			}
		}
		// Case-insensitive, so "alpha" sorts before "Beta" instead of after it.
		names.sort(String.CASE_INSENSITIVE_ORDER);
		String selected = PrefsUtil.getDefaultProfile();
		for (ChoiceBox box : new ChoiceBox[] { CoraContext.profilesAllChoiceBox, CoraContext.profileChoiceBox }) {
			if (box != null) {
				// Kept items keep their places and missing names are appended after them, so the
				// sorted order holds only among names added in the same call.
				box.getItems().retainAll(names);
				for (String name : names) {
					if (!box.getItems().contains(name)) {
						box.getItems().add(name);
					}
				}
				// The default profile is selected only when the box has no selection and its file
				// exists.
				if (box.getSelectionModel().isEmpty() && names.contains(selected)) {
					box.getSelectionModel().select(selected);
				}
			}
		}
	}

	/**
	 * Writes every setting of the current snapshot to the log, one a line.
	 */
	public static void logCurrentSettings() {
		try {
			Profile p = getCurrentSettings();
			StringBuilder sb = new StringBuilder("Current settings:\n");
			Method[] methods = Profile.class.getMethods();
			// getMethods returns methods in no fixed order, so sorting by name keeps the log
			// output stable.
			Arrays.sort(methods, Comparator.comparing(Method::getName));
			for (Method m : methods) {
				// Keeps Profile's own no-argument get methods; the declaring-class test drops
				// getClass from Object, and is-prefixed getters are not listed.
				if (m.getName().startsWith("get") && m.getParameterCount() == 0 && m.getDeclaringClass() == Profile.class) {
					Object value = m.invoke(p);
					if (value instanceof WindowDim) {
						WindowDim d = (WindowDim) value;
						// A window size prints as "x, y, w x h", e.g. "10, 20, 800 x 600", and a
						// null one prints as "null".
						value = d.getX() + ", " + d.getY() + ", " + d.getW() + " x " + d.getH();
					}
					// Drops the "get" prefix, so getCountry logs as "Country".
					sb.append(m.getName().substring(3)).append(": ").append(value).append("\n");
				}
			}
			LogUtil.info(sb.toString());
		} catch (Exception e) {
			// Any failure in the snapshot or in a reflective call is logged, and nothing is thrown
			// to the caller.
			LogUtil.error("ProfileUtil.logCurrentSettings() Error:", e);
		}
	}

	/**
	 * Core of setCurrentSettings: a null value means the profile doesn't set that preference, so
	 * the setter is not called.
	 */
	private static <T> void put(T value, Consumer<T> setter) {
		if (value != null) {
			setter.accept(value);
		}
	}

	private static String text(TextField field) {
		return field == null ? null : field.getText();
	}

	private static void setText(TextField field, String value) {
		if (field != null && value != null) {
			field.setText(value);
		}
	}

	@SuppressWarnings("unchecked")
	private static void select(ChoiceBox box, String value) {
		// The value is selected by equality with the box's items; a null value leaves the current
		// selection unchanged.
		if (box != null && value != null) {
			box.getSelectionModel().select(value);
		}
	}
}
