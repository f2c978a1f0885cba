/*
 * Calls RapidAPIUtil.getGoogleSERP twice against StandIn, once with Desktop selected and once with
 * Mobile. Before that it swaps GlobalContext's keyword, near, country, language and mode controls
 * for new ones with fixed values, which the call reads. The previous controls are kept in saved
 * and put back in finally, together with stopping StandIn, so later tests see the program's own
 * controls.
 */
package cora.seovolatility.util;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.model.GoogleResult;
import cora.seovolatility.model.GoogleSERP;

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import standin.StandIn;

/**
 * A sample of the volatility program's Run, desktop and mobile, against the stand-in servers
 * started here on ports 80 and 443 (JVM settings as in StandInServicesTest).
 */
class StandInVolatilityTest {

	/**
	 * The first item is selected so that even a one-item box has a value to read.
	 */
	static ChoiceBox<String> choice(String... items) {
		ChoiceBox<String> c = new ChoiceBox<>(FXCollections.observableArrayList(items));
		c.getSelectionModel().select(0);
		return c;
	}

	static List<String> urls(GoogleSERP serp) {
		return serp.getResults().stream().map(GoogleResult::getUrl).collect(Collectors.toList());
	}

	@Test
	void aSampleCarriesTheRankedResultsAndTheirPageAndMobileRanksOnItsOwn() throws Exception {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException e) {
		}
		StandIn standIn = StandIn.start(80, 443);
		// The controls have different types, so they are held as Object and cast back in finally.
		Object[] saved = { GlobalContext.keywordsTextField, GlobalContext.nearTextField, GlobalContext.countryChoiceBox,
				GlobalContext.languageChoiceBox, GlobalContext.mode };
		try {
			GlobalContext.keywordsTextField = new TextField("espresso");
			GlobalContext.nearTextField = new TextField("");
			GlobalContext.countryChoiceBox = choice("United States");
			GlobalContext.languageChoiceBox = choice("en - English");
			GlobalContext.mode = choice("Desktop", "Mobile");
			GoogleSERP desktop = RapidAPIUtil.getGoogleSERP();
			assertNull(desktop.getError());
			assertTrue(desktop.getResults().size() >= 10);
			// The first result's URL must appear in the page's HTML, tying the parsed results to
			// that page.
			assertTrue(desktop.getGoogleHTML().contains(desktop.getResults().get(0).getUrl()));

			GlobalContext.mode.getSelectionModel().select("Mobile");
			GoogleSERP mobile = RapidAPIUtil.getGoogleSERP();
			assertNull(mobile.getError());
			// The mobile request must yield a different URL list, order included, from the desktop
			// one.
			assertNotEquals(urls(desktop), urls(mobile));
		} finally {
			standIn.stop();
			GlobalContext.keywordsTextField = (TextField) saved[0];
			GlobalContext.nearTextField = (TextField) saved[1];
			GlobalContext.countryChoiceBox = (ChoiceBox) saved[2];
			GlobalContext.languageChoiceBox = (ChoiceBox) saved[3];
			GlobalContext.mode = (ChoiceBox) saved[4];
		}
	}
}
