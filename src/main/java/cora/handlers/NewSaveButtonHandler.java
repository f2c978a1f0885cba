/*
 * Copies the settings dialog's controls, held as static fields of CoraContext, into PrefsUtil when
 * Save fires, then stores five newline-separated text areas as lists, refreshes the dependent
 * state and closes the dialog. The steps run strictly in order, so preferences written before a
 * failing step stay written. A failure at any point, such as non-numeric text in a number field or
 * an empty selection, goes to the catch. There it is logged and passed to handleExceptionState,
 * and the remaining steps, including the close, are skipped.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.CheckinUtil;
import cora.util.ChromeUtil;
import cora.util.LocationsUtil;
import cora.util.LogUtil;
import cora.util.MyDomainsUtil;
import cora.util.PrefsUtil;
import cora.util.ProxyUtil;
import cora.util.ReportCodeUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class NewSaveButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			LogUtil.debug("settings saved.");

			// Each colour is stored as the string form of its control's value; a control with no
			// value throws NullPointerException here and stops the save.
			PrefsUtil.setVariantColor(CoraContext.variantColor.getValue().toString());
			PrefsUtil.setTrackedColor(CoraContext.trackedColor.getValue().toString());
			PrefsUtil.setCompetitorColor(CoraContext.competitorColor.getValue().toString());
			PrefsUtil.setNotIncludedColor(CoraContext.notIncludedColor.getValue().toString());

			PrefsUtil.setForceGooglebot(CoraContext.forceGooglebot.getText());
			PrefsUtil.setCustomSearch(CoraContext.customSearchTextArea.getText());
			PrefsUtil.setLatitude(CoraContext.latitude.getText());
			PrefsUtil.setLongitude(CoraContext.longitude.getText());

			// Locations are stored before the menu reload, so a reload that reads the preference
			// sees the new text.
			PrefsUtil.setLocations(CoraContext.locationsTextArea.getText());
			LocationsUtil.loadLocationsMenu();

			PrefsUtil.setEnableKraken(CoraContext.enableKraken.isSelected());
			// Integer.valueOf does not trim, so "500" gives 500 while "", " 500" or "5.0" throw
			// NumberFormatException and abort the rest of the save.
			PrefsUtil.setNoSlowRendersAfter(Integer.valueOf(CoraContext.noSlowRendersAfter.getText()));
			// With nothing selected, getSelectedItem returns null and toString throws, so every
			// combo-style control read this way must have a selection.
			PrefsUtil.setProxyCountry(CoraContext.proxyCountry.getSelectionModel().getSelectedItem().toString());
			PrefsUtil.setWeightTimesharing(CoraContext.weightTimesharing.isSelected());
			// Parsed as a long, so limits above 2147483647 are accepted here where an int field
			// would overflow.
			PrefsUtil.setHtmlByteSizeLimit(Long.valueOf(CoraContext.htmlByteSizeLimit.getText()));
			PrefsUtil.setSlowRenderBytes(Integer.valueOf(CoraContext.slowRenderBytes.getText()));
			PrefsUtil.setEnableContentCategories(CoraContext.enableContentCategories.isSelected());

			PrefsUtil.setBeepOnComplete(CoraContext.alertOnComplete.isSelected());
			PrefsUtil.setAutocalibration(CoraContext.generalCalibration.isSelected());
			PrefsUtil.setChromeSleepSeconds(Long.valueOf(CoraContext.generalChromeDelay.getText()));
			PrefsUtil.setDeficitStrategy(CoraContext.generalDeficitStrategy.getSelectionModel().getSelectedItem().toString());
			PrefsUtil.setDesktopMatchWordStrategy(CoraContext.generalDesktopStrategy.getSelectionModel().getSelectedItem().toString());
			PrefsUtil.setEnableHyperlinks(CoraContext.generalHyperlinks.isSelected());
			PrefsUtil.setEncodingCorrections(CoraContext.encodingCorrections.getText());
			PrefsUtil.setSerialKey(CoraContext.generalSerialKey.getText());
			PrefsUtil.setRegexWildCardLimit(Integer.valueOf(CoraContext.generalRegexLimit.getText()));
			PrefsUtil.setOutputDirectory(CoraContext.generalOutputDirectory.getText());
			PrefsUtil.setMobileMatchWordStrategy(CoraContext.generalMobileStrategy.getSelectionModel().getSelectedItem().toString());
			// The threshold and thread count come from choice lists whose items must parse as
			// whole numbers, e.g. an item "4" is stored as 4.
			PrefsUtil.setMatchWordThreshold(Integer.valueOf(CoraContext.generalThreshold.getSelectionModel().getSelectedItem().toString()));
			PrefsUtil.setNumberOfFactorThreads(Integer.valueOf(CoraContext.generalNumberOfThreads.getSelectionModel().getSelectedItem().toString()));
			PrefsUtil.setFetchMode(CoraContext.fetchMode.getSelectionModel().getSelectedItem().toString());
			PrefsUtil.setChromeTimeout(Integer.valueOf(CoraContext.chromeTimeout.getText()));
			PrefsUtil.setFilter0(CoraContext.filter0.isSelected());
			PrefsUtil.setEnableBannedDomains(CoraContext.enableBannedDomains.isSelected());
			
			// The include column is shown or hidden right away to match the banned-domains
			// checkbox, on top of the stored preference.
			if (CoraContext.enableBannedDomains.isSelected()) {
				CoraContext.includeColumn.setVisible(true);
			} else {
				CoraContext.includeColumn.setVisible(false);
			}
			
			PrefsUtil.setEnableWayBackMachineAPI(CoraContext.enableWayBackMachineAPI.isSelected());
			PrefsUtil.setGoogleParser(CoraContext.googleParser.getSelectionModel().getSelectedItem().toString());
			PrefsUtil.setExcludeTop10(CoraContext.excludeTop10.isSelected());
			PrefsUtil.setForcedEntities(CoraContext.forcedEntities.getText());
			
			PrefsUtil.setEnableOutboundLinksReport(CoraContext.enableOutboundLinksReport.isSelected());
			PrefsUtil.setEnableThemesReport(CoraContext.enableThemesReport.isSelected());
			PrefsUtil.setMaxOutboundLinks(Integer.valueOf(CoraContext.maxOutboundLinks.getText()));
			PrefsUtil.setEnableDetectJsonLD(CoraContext.enableDetectedJsonLD.isSelected());
			PrefsUtil.setEnableDetectRDFa(CoraContext.enableDetectedRDFa.isSelected());
			PrefsUtil.setEnableDetectMicrodata(CoraContext.enableDetectedMicrodata.isSelected());
			PrefsUtil.setEnableGenericSchema(CoraContext.enableGenericSchema.isSelected());
			PrefsUtil.setEnableOutboundLinksDetection(CoraContext.enableOutboundLinkDetection.isSelected());
			PrefsUtil.setWordPressThemeDetection(CoraContext.wordpressThemeDetection.isSelected());
			
			PrefsUtil.setEnableContentReport(CoraContext.reportsContentReport.isSelected());
			PrefsUtil.setEnableCharts(CoraContext.reportsCharts.isSelected());
			PrefsUtil.setEnableLocalReport(CoraContext.enableLocalReport.isSelected());
			PrefsUtil.setEnableLandmarks(CoraContext.enableLandmarks.isSelected());
			PrefsUtil.setEnableAttractions(CoraContext.enableAttractions.isSelected());
			PrefsUtil.setEnableServiceAreas(CoraContext.enableServiceAreas.isSelected());
			PrefsUtil.setEnableSimpleResultHtml(CoraContext.enableSimpleResultHtml.isSelected());
			PrefsUtil.setEnableDensityReport(CoraContext.reportsKeywordDensity.isSelected());
			PrefsUtil.setEnableIntermediateTuningsReport(CoraContext.reportsIntermediateTunings.isSelected());
			PrefsUtil.setEnableLSI(CoraContext.reportsLSI.isSelected());
			PrefsUtil.setEnableBasicTuningsReport(CoraContext.reportsBasicTunings.isSelected());
			PrefsUtil.setEnableOffPageTuningsReport(CoraContext.reportsOffPageTunings.isSelected());
			PrefsUtil.setEnableEntitiesReport(CoraContext.reportsEntities.isSelected());
			PrefsUtil.setEnableSchemaReport(CoraContext.reportsSchema.isSelected());
			PrefsUtil.setEnableEntityDensityReport(CoraContext.reportsEntityDensity.isSelected());
			PrefsUtil.setEnableTopWordsReport(CoraContext.reportsTopWords.isSelected());
			PrefsUtil.setLsiPagesPerWord(Integer.valueOf(CoraContext.reportsNumberPages.getText()));
			PrefsUtil.setLsiTopResults(Integer.valueOf(CoraContext.reportsNumberResults.getText()));
			PrefsUtil.setEnableDebugReport(CoraContext.reportsDebug.isSelected());
			PrefsUtil.setEnableFactorDumpReport(CoraContext.reportsFactorDump.isSelected());
			PrefsUtil.setLsiMode(CoraContext.lsiMode.getSelectionModel().getSelectedItem().toString());
			PrefsUtil.setEnableTechReport(CoraContext.enableTechReport.isSelected());
			PrefsUtil.setEnableDocumentationReport(CoraContext.enableDocumentationReport.isSelected());
			PrefsUtil.setEnableQuestionsReport(CoraContext.enableQuestionsReport.isSelected());
			PrefsUtil.setEnableSentencesReport(CoraContext.enableSentencesReport.isSelected());

			PrefsUtil.setEnableSharedDataReport(CoraContext.reportsSharedData.isSelected());
			PrefsUtil.setHideSharedData(CoraContext.hideSharedData.isSelected());
			PrefsUtil.setEnableAhrefs(CoraContext.ahrefsEnable.isSelected());
			PrefsUtil.setAhrefsDomainRating(CoraContext.ahrefsDomainRating.isSelected());
			PrefsUtil.setAhrefsExtendedMetrics(CoraContext.ahrefsExtendedMetrics.isSelected());
			PrefsUtil.setAhrefsPageInfo(CoraContext.ahrefsPageInfo.isSelected());
			PrefsUtil.setAhrefsRank(CoraContext.ahrefsRank.isSelected());
			PrefsUtil.setAhrefsToken(CoraContext.ahrefsToken.getText());
			PrefsUtil.setEnableDataForSEOs(CoraContext.enableDataForSEOs.isSelected());
			PrefsUtil.setDataForSEOsAPILogin(CoraContext.dataForSEOsAPILogin.getText());
			PrefsUtil.setDataForSEOsAPIPassword(CoraContext.dataForSEOsAPIPassword.getText());
			PrefsUtil.setCompetitors(CoraContext.competitorsTextArea.getText());
			PrefsUtil.setEnableSemrush(CoraContext.semrushEnable.isSelected());
			PrefsUtil.setSEMRushAPIKey(CoraContext.semrushApiKey.getText());
			PrefsUtil.setSEMRushDatabase(CoraContext.semrushDatabase.getText());
			PrefsUtil.setSEMRushDomainRanks(CoraContext.semrushDomainRanks.isSelected());
			PrefsUtil.setSEMRushGeoBacklinks(CoraContext.semrushGeoBacklinks.isSelected());
			PrefsUtil.setSEMRushBacklinksOverview(CoraContext.semrushBacklinksOverview.isSelected());
			PrefsUtil.setSEMRushAdvertiserRank(CoraContext.semrushAdvertiserRank.isSelected());
			PrefsUtil.setSEMRushPublisherRank(CoraContext.semrushPublisherRank.isSelected());
			PrefsUtil.setTextRazorAPIKey(CoraContext.textRazorAPIKey.getText());
			PrefsUtil.setEnableTextRazorAPI(CoraContext.enableTextRazorAPI.isSelected());
			PrefsUtil.setLanguageOverride(CoraContext.languageOverride.getText());

			PrefsUtil.setSpyFuAPIKey(CoraContext.spyFuApiKey.getText());
			PrefsUtil.setEnableSpyFu(CoraContext.enableSpyFuApi.isSelected());

			PrefsUtil.setWappalyzerAPIKey(CoraContext.wappalyzerApiKey.getText());
			PrefsUtil.setEnableWappalyzer(CoraContext.enableWappalyzer.isSelected());

			PrefsUtil.setDomDetailerAPIKey(CoraContext.domdetailerApiKey.getText());
			PrefsUtil.setEnableDomDetailer(CoraContext.domdetailerEnable.isSelected());


			PrefsUtil.setSharing(CoraContext.sharingEnable.isSelected());
			PrefsUtil.setShareSearchTerms(CoraContext.sharingKeywords.isSelected());


			// Each line becomes one entry: "a.com\n\nb.com\n" splits into "a.com", "" and "b.com"
			// (trailing empties are dropped by split), and the blank one is skipped. Kept lines
			// are not trimmed, so "  a.com" is saved with its spaces, and duplicates are kept.
			String domains = CoraContext.slowRenderTextArea.getText();
			String[] parts = domains.split("\n");

			if (parts != null && parts.length > 0) {
				// A new list is built on each save and the whole list is handed over, so the saved
				// set is replaced rather than merged.
				List<String> doms = new CopyOnWriteArrayList<String>();

				for (String part : parts) {
					if (part != null && !part.trim().isEmpty()) {
						doms.add(part);
					}
				}

				MyDomainsUtil.saveSlowRenderDomains(doms);
			} else {
				List<String> doms = new CopyOnWriteArrayList<String>();

				MyDomainsUtil.saveSlowRenderDomains(doms);
			}

			// Proxies use the same line splitting but also drop exact repeats, keeping the first;
			// "h:80" and "h:80 " both survive because nothing is trimmed.
			String proxies = CoraContext.proxiesTextArea.getText();
			parts = proxies.split("\n");

			if (parts != null && parts.length > 0) {
				List<String> doms = new CopyOnWriteArrayList<String>();

				for (String part : parts) {
					if (part != null && !part.trim().isEmpty()) {
						if (!doms.contains(part)) {
							doms.add(part);
						}
					}
				}

				ProxyUtil.saveMyProxies(doms);
			} else {
				List<String> doms = new CopyOnWriteArrayList<String>();

				ProxyUtil.saveMyProxies(doms);
			}

			// Tracked domains follow the slow-render rules: blank lines skipped, repeats and
			// surrounding spaces kept.
			domains = CoraContext.trackedDomainsTextArea.getText();
			parts = domains.split("\n");

			if (parts != null && parts.length > 0) {
				List<String> doms = new CopyOnWriteArrayList<String>();

				for (String part : parts) {
					if (part != null && !part.trim().isEmpty()) {
						doms.add(part);
					}
				}

				MyDomainsUtil.saveMyDomains(doms);
			} else {
				List<String> doms = new CopyOnWriteArrayList<String>();

				MyDomainsUtil.saveMyDomains(doms);
			}

			// Banned domains are normalised before the duplicate check, so different spellings of
			// one host collapse to one entry.
			domains = CoraContext.bannedDomainsTextArea.getText();
			parts = domains.split("\n");

			if (parts != null && parts.length > 0) {
				List<String> doms = new CopyOnWriteArrayList<String>();

				for (String part : parts) {
					if (part != null && !part.trim().isEmpty()) {
						if (part.startsWith("http://")) {
							part = part.replaceFirst("http:\\/\\/", "").replaceAll("\\/.*", "").replaceAll("www\\.", "");
						}
						
						if (!doms.contains(part.replaceAll("www\\.", ""))) {
							doms.add(part.replaceAll("www\\.", ""));
						}
					}
				}

				MyDomainsUtil.saveMyBannedDomains(doms);
			} else {
				List<String> doms = new CopyOnWriteArrayList<String>();

				MyDomainsUtil.saveMyBannedDomains(doms);
			}

			// Stop words are saved one per non-blank line, untrimmed and with repeats kept.
			String words = CoraContext.stopWordsTextArea.getText();
			parts = words.split("\n");

			if (parts != null && parts.length > 0) {
				List<String> doms = new CopyOnWriteArrayList<String>();

				for (String part : parts) {
					if (part != null && !part.trim().isEmpty()) {
						doms.add(part);
					}
				}

				MyDomainsUtil.saveMyStopWords(doms);
			} else {
				List<String> doms = new CopyOnWriteArrayList<String>();

				MyDomainsUtil.saveMyStopWords(doms);
			}

			// Report codes are stored and then reinitialised immediately, so the new codes take
			// effect in this session.
			PrefsUtil.setReportCodes(CoraContext.reportCodes.getText());
			ReportCodeUtil.initReportCodes();
			PrefsUtil.setNonGoogleUserAgent(CoraContext.nonGoogleUserAgent.getText());
			// The profile update, parser fetch and check-in run only after every preference above
			// has been written.
			UpdateProfileHandler.updateCurrentProfile();
			ChromeUtil.getParser();
			CheckinUtil.doCheckin();
			CheckinUtil.enforceCheckinResponse();
		
			// Reached only when every step succeeded; on any exception the dialog stays open with
			// the user's entries intact.
			CoraContext.newSettingsDialog.close();
		} catch (Exception ex) {
			LogUtil.error("NewSaveButtonHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
	}

}
