/*
 * Adapts the Cora Diff reader's results to the Trends model: Roadmap deficits are copied into new
 * Trends Deficit objects, and Overview data is wrapped in a Trends OverviewData.
 */
package cora.trends.util;

import cora.trends.model.Deficit;
import cora.trends.model.OverviewData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the main program's .xlsx reports through Cora Diff's reader, into this program's model.
 */
public class CoraJson {

    /**
     * The Roadmap's factor deficits. Phase headings are left out, since every entry counts as a
     * sample of its factor.
     */
    public static List<Deficit> getRoadmapDataFromFile(File file) {
        List<Deficit> deficits = new ArrayList<Deficit>();
        // Only the factor name and the deficit are copied into the Trends Deficit.
        for (cora.diff.model.Deficit d : cora.diff.util.CoraJson.getRoadmapDataFromFile(file)) {
            if (!d.getFactorName().startsWith("Phase ")) {
                Deficit t = new Deficit();
                t.setFactorName(d.getFactorName());
                t.setDeficit(d.getDeficit());
                deficits.add(t);
            }
        }
        return deficits;
    }

    /**
     * The Overview's header row and factor rows.
     */
    public static OverviewData getOverviewDataFromFile(File file) {
        cora.diff.model.OverviewData d = cora.diff.util.CoraJson.getOverviewDataFromFile(file);
        OverviewData o = new OverviewData();
        // Rows and headers are set as the reader returned them; each row maps a heading to its
        // cell text.
        o.setData(d.getData());
        o.setHeaders(d.getHeaders());
        return o;
    }
}
