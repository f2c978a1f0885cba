/*
 * Holds built-in word and phrase lists as public static arrays, plus a default thread count. Each
 * get...Words method walks one array in order and joins its entries into a single
 * newline-separated string, so callers get the defaults as text rather than arrays. The arrays are
 * mutable and shared, so a change made through a field shows up in every later getter call.
 */
package cora.util;

public class DefaultsUtil {

    /**
     * Two entries, each a left part and a right part split by one comma; both entries have the
     * same right-hand part, and getEncodingCorrections emits them one pair per line.
     */
    public static String[] encodingCorrections = new String[]{
    		"\u00e3\u00a4,\u00e4",
    		"&auml;,\u00e4"
    };

    /**
     * Mixes single words, multi-word phrases and symbol tokens such as "100%" and "#1"; spaced and
     * hyphenated forms such as "award winning" and "award-winning" are separate entries, so both
     * forms appear in the output.
     */
    public static String[] sentimentWords = new String[]{
    		"perfect",
			"popular",
			"comprehensive",
			"avoiding",
			"excellence",
			"fantastic",
			"greater",
			"helping",
			"improved",
			"improve",
			"increased",
			"increase",
			"expertise",
			"experienced",
			"award winning",
			"award-winning",
			"definitive",
			"experience",
			"specialist",
			"specialized",
			"specializes",
			"certified",
			"highly qualified",
			"qualified",
			"highest rated",
			"tips",
			"tricks",
			"highly",
			"recommended",
			"recommend",
			"biggest",
			"largest",
			"results",
			"exceptional",
			"trusted",
			"trust",
			"toughest",
			"powerful",
			"specializing",
			"prevent",
			"avoid",
			"help",
			"leading",
			"extensive",
			"ultimate",
			"top rated",
			"rated",
			"quality",
			"excellent",
			"highest",
			"greatest",
			"successfully",
			"premium",
			"successful",
			"top-ranked",
			"winning",
			"winner",
			"top ranked",
			"maximum",
			"superior",
			"reputable",
			"honest",
			"deserve",
			"reliable",
			"premier",
			"experts",
			"coolest",
			"awesome",
			"amazing",
			"finest",
			"better",
			"expert",
			"superb",
			"unique",
			"elite",
			"super",
			"great",
			"most",
			"fine",
			"professionals",
			"ratings",
			"professional",
			"cool",
			"wins",
			"good",
			"best",
			"win",
			"100%",
			"top",
			"#1",
			"99%"

    };

    /**
     * Holds relative-time words, four-digit years and capitalized month names; entries are stored
     * with the case shown, and getRecencyWords does not change it.
     */
    public static String[] recencyWords = new String[]{
    			"tomorrow",
			"recent",
			"immediate",
			"years",
			"now",
			"latest",
			"year",
			"today",
			"recently",
			"2019",
			"2020",
			"2021",
			"2017",
			"2018",
			"December",
			"January",
			"February",
			"March",
			"April",
			"May",
			"June",
			"July",
			"August",
			"September",
			"October",
			"November"
    };

    /**
     * Multi-word question phrases come before the single interrogatives at the end, and the getter
     * keeps this order.
     */
    public static String[] questionWords = new String[]{
    			"who will",
			"who would",
			"why do",
			"who have",
			"why do",
			"how can",
			"what does",
			"what are",
			"what happens",
			"why choose",
			"see how",
			"how much",
			"how to",
			"what to expect",
			"will i",
			"need an",
			"how do",
			"want to",
			"what can",
			"do you need",
			"have you been",
			"do you want",
			"would you like",
			"what", "how", "why", "when", "who", "where"
    };

    /**
     * Entries range from single words to multi-word phrases such as "7 days a week", and include
     * tokens with digits and slashes such as "24/7".
     */
    public static String[] commercialWords = new String[]{
    			"find",
			"specials",
			"shop",
			"cart",
			"customized",
			"personalized",
			"for him",
			"for her",
			"for men",
			"for women",
			"for mom",
			"for dad",
			"set",
			"same-day",
			"next-day",
			"same day",
			"next day",
			"customize",
			"high end",
			"special",
			"free",
			"call",
			"buy",
			"get",
			"near",
			"review",
			"rating",
			"reviews",
			"savings",
			"cost",
			"used",
			"serving",
			"offering",
			"offers",
			"offer",
			"no interest",
			"interest",
			"servicing",
			"assistance",
			"consultation",
			"nearby",
			"low cost",
			"lowest",
			"rate",
			"rates",
			"fee",
			"cheap",
			"price",
			"near me",
			"providing",
			"provides",
			"near you",
			"in your area",
			"services",
			"service",
			"24/7",
			"coupon",
			"cheapest",
			"as seen on tv",
			"save",
			"sale",
			"fees",
			"quote",
			"estimate",
			"meet",
			"contact",
			"call",
			"near you",
			"discount",
			"purchase",
			"24 hours",
			"7 days a week",
			"consultations",
			"bargain",
			"expensive",
			"guaranteed",
			"guarantee",
			"located",
			"nearest",
			"locations",
			"inexpensive",
			"costs",
			"estimates",
			"affordable",
			"economical",
			"hiring",
			"recommended",
			"why hire",
			"hire",
			"affordable",
			"need help"
    };

    /**
     * Returns the processor count plus two, so 8 available processors give 10; the preset 10 is
     * returned only if querying the runtime throws.
     */
    public static Integer getNumberOfDefaultThreads () {
        Integer ret = 10;
        try {
            int processors = Runtime.getRuntime().availableProcessors();
            ret = processors + 2;
        } catch (Exception e) {
            //continue
        }
        return ret;
    }

    /**
     * Appends a newline after every entry, including the last, so a non-empty result always ends
     * with "\n" and an empty array gives "". The other four getters build their strings the same
     * way.
     */
    public static String getEncodingCorrections() {
        StringBuilder ret = new StringBuilder();
        for (String w : encodingCorrections) {
            ret.append(w).append("\n");
        }
        return ret.toString();
    }

    public static String getSentimentWords() {
        StringBuilder ret = new StringBuilder();
        for (String w : sentimentWords) {
            ret.append(w).append("\n");
        }
        return ret.toString();
    }

    public static String getRecencyWords() {
        StringBuilder ret = new StringBuilder();
        for (String w : recencyWords) {
            ret.append(w).append("\n");
        }
        return ret.toString();
    }

    public static String getQuestionWords() {
        StringBuilder ret = new StringBuilder();
        for (String w : questionWords) {
            ret.append(w).append("\n");
        }
        return ret.toString();
    }

    public static String getCommercialIntentWords() {
        StringBuilder ret = new StringBuilder();
        for (String w : commercialWords) {
            ret.append(w).append("\n");
        }
        return ret.toString();
    }

}
