/*
 * Holds the nine classification attributes of a measured factor, each as a nested enum value that
 * starts as UNKNOWN. It turns each attribute into a human-readable label and an explanatory
 * sentence through paired DisplayName and Description methods, and turns zones into a reference
 * link as well. Callers set attributes through the setters and then read text through these
 * methods, each of which switches on the field's current value. A constant without its own case,
 * including UNKNOWN, falls to the default branch. Adding an enum constant without extending the
 * matching switches therefore yields the generic fallback text rather than a compile error.
 */
package cora.util;

import java.io.Serializable;

/**
 * Serializable, so standard Java serialization writes its enum fields by constant name: renaming a
 * constant stops older stored instances from being read back, while reordering constants does not.
 * No serialVersionUID is declared, so the runtime derives one from the class structure, and adding
 * or changing members can make earlier serialized forms unreadable.
 */
public class FactorClassification implements Serializable {

    /**
     * Every attribute starts at its enum's UNKNOWN constant rather than null. A fresh instance can
     * therefore have any display or description method called on it and get the fallback text,
     * instead of a NullPointerException from switching on null.
     */
    private FactorType factorType = FactorType.UNKNOWN;
    private FactorNote factorNote = FactorNote.UNKNOWN;
    private FactorClass factorClass = FactorClass.UNKNOWN;
    private FactorDifficulty factorDifficulty = FactorDifficulty.UNKNOWN;
    private FactorDifficultyReason factorDifficultyReason = FactorDifficultyReason.UNKNOWN;
    private FactorZone factorZone = FactorZone.UNKNOWN;
    private FactorMetricType factorMetricType = FactorMetricType.UNKNOWN;
    private FactorUnits factorUnits = FactorUnits.UNKNOWN;
    private FactorMatchType factorMatchType = FactorMatchType.UNKNOWN;

    public FactorNote getFactorNote() {
        return factorNote;
    }

    /**
     * Setters store the value as given with no check. Passing null here or to any other setter
     * makes the matching display and description methods throw NullPointerException, because a
     * Java switch on a null enum reference throws.
     */
    public void setFactorNote(FactorNote factorNote) {
        this.factorNote = factorNote;
    }

    public FactorClass getFactorClass() {
        return factorClass;
    }

    public void setFactorClass(FactorClass factorClass) {
        this.factorClass = factorClass;
    }

    public FactorDifficulty getFactorDifficulty() {
        return factorDifficulty;
    }


    public FactorDifficultyReason getFactorDifficultyReason() {
        return factorDifficultyReason;
    }

    public FactorMatchType getFactorMatchType() {
        return factorMatchType;
    }

    public FactorMetricType getFactorMetricType() {
        return factorMetricType;
    }

    public FactorType getFactorType() {
        return factorType;
    }

    public FactorZone getFactorZone() {
        return factorZone;
    }

    public FactorUnits getFactorUnits() {
        return factorUnits;
    }

    public void setFactorDifficulty(FactorDifficulty factorDifficulty) {
        this.factorDifficulty = factorDifficulty;
    }

    public void setFactorDifficultyReason(FactorDifficultyReason factorDifficultyReason) {
        this.factorDifficultyReason = factorDifficultyReason;
    }

    public void setFactorMatchType(FactorMatchType factorMatchType) {
        this.factorMatchType = factorMatchType;
    }

    public void setFactorMetricType(FactorMetricType factorMetricType) {
        this.factorMetricType = factorMetricType;
    }

    public void setFactorType(FactorType factorType) {
        this.factorType = factorType;
    }

    public void setFactorUnits(FactorUnits factorUnits) {
        this.factorUnits = factorUnits;
    }

    public void setFactorZone(FactorZone factorZone) {
        this.factorZone = factorZone;
    }

    /**
     * Qualifies how matches were counted or written. NOT_APPLICABLE and UNKNOWN are separate
     * constants and produce different text in the note description method, so the two cases can be
     * told apart by the returned string.
     */
    public static enum FactorNote {
        UNKNOWN,
        MAKING_WHOLE_TAGS,
        ABSOLUTE_URLS,
        LEADING_MATCHES,
        NOT_APPLICABLE
    }

    /**
     * The area a factor covers. Several constant names here (SIZE, LOCAL, SCHEMA, LSI, ENTITIES)
     * also appear in other nested enums, but these are separate types, so FactorType.SIZE never
     * equals FactorClass.SIZE. The unqualified names inside each switch resolve only against the
     * enum being switched on.
     */
    public static enum FactorType {
        UNKNOWN,
        META,
        SIZE,
        STRUCTURE,
        KEYWORDS,
        ENTITIES,
        LSI,
        PAGE_LINKS,
        BACKLINKS,
        SCHEMA,
        SOCIAL,
        LOCAL,
        OTHER
    }

    /**
     * The general aspect of a page the factor is taken to influence or measure. No code here reads
     * ordinal positions; every lookup switches by constant, so the declaration order has no effect
     * on the text produced.
     */
    public static enum FactorClass {
        UNKNOWN,
        PPC,
        AUTHORITY,
        RELEVANCY,
        TRUST,
        DIVERSITY,
        PERFORMANCE,
        TECHNOLOGY,
        SIZE,
        LOCAL,
        OTHER
    }

    /**
     * Only two real levels exist beyond UNKNOWN. The reason for the level is kept separately in
     * FactorDifficultyReason, and nothing in this class ties the two together, so either can be
     * set without the other.
     */
    public static enum FactorDifficulty {
        UNKNOWN,
        EASY,
        DIFFICULT
    }

    /**
     * Why tuning a factor takes the effort it does. BUSINESS_PROFILE here is a different constant
     * from FactorZone.BUSINESS_PROFILE, even though both relate to business profile data, and
     * setting one does not set the other.
     */
    public static enum FactorDifficultyReason {
        UNKNOWN,
        ON_PAGE,
        OFF_PAGE,
        CONFIGURATION,
        WEB_DEVELOPMENT,
        ACADEMIC,
        BUSINESS_PROFILE
    }

    /**
     * A classification of the zone or where in the web page a factor measurement takes place.
     */
    public static enum FactorZone {
        UNKNOWN,
        HTML_TAG,
        HTML_ATTRIBUTE,
        URL,
        JAVASCRIPT,
        CSS,
        COMMENTS,
        TEXT_CONTENT,
        WEB_PAGE,
        HEAD_BLOCK,
        BODY_BLOCK,
        SCHEMA,
        SEARCH_RESULT,
        /**
         * OFF_PAGE and SITE_LEVEL have display names and descriptions but no case in
         * getFactorZoneReferenceURL, so that method's default gives them an empty link.
         */
        OFF_PAGE,
        SITE_LEVEL,
        BUSINESS_PROFILE
    }

    /**
     * The classification of how a metric value was calculated. For example, is it a count, percentage, etc.
     */
    public static enum FactorMetricType {
        /**
         * Separate from FactorUnits: this records what kind of value is produced, while the units
         * record what is counted or measured. Nothing in this class checks that the two agree; for
         * example, PERCENTAGE with SECONDS is accepted.
         */
        UNKNOWN,
        COUNT,
        PERCENTAGE,
        SIZE,
        DURATION,
        SCORE,
        BOOLEAN,
        OTHER
    }

    /**
     * The units of a Factor field.
     */
    public static enum FactorUnits {
        /**
         * KILOBYTES and BYTES are separate units. The class stores only the label and performs no
         * conversion between them, so whatever produces the value must match the unit chosen here.
         */
        UNKNOWN,
        TAGS,
        WORDS,
        VARIATIONS,
        EXACT_MATCHES,
        PERCENT,
        ENTITIES,
        LSI,
        SECONDS,
        KILOBYTES,
        BYTES,
        CHARACTERS,
        SENTENCES,
        BACKLINKS,
        LINKS,
        DOMAINS,
        PAGES,
        SOCIAL_INTERACTIONS,
        OTHER
    }

    /**
     * The match type attribute for a factor.
     */
    public static enum FactorMatchType {
        /**
         * The leading variants are paired with the FactorNote LEADING_MATCHES wording, which
         * describes tag text that starts with a matched keyword. getFactorMatchTypeDescription
         * states that VARIATIONS includes the exact match, while EXACT_MATCH stands alone.
         */
        UNKNOWN,
        EXACT_MATCH,
        VARIATIONS,
        LEADING_EXACT_MATCH,
        LEADING_VARIATION,
        OCCURRENCES,
        DISTINCT_OCCURRENCES,
        NOT_APPLICABLE
    }

    /**
     * Maps the note to a title-case label. UNKNOWN reaches the default branch and reads "Unknown",
     * the same text a newly built instance returns.
     */
    public String getFactorNoteDisplayName() {
        switch (this.factorNote) {
            case MAKING_WHOLE_TAGS:
                return "Making Whole Tags";
            case LEADING_MATCHES:
                return "Leading Matches";
            case ABSOLUTE_URLS:
                return "Absolute URLs";
            case NOT_APPLICABLE:
                return "Not Applicable";
            default:
                return "Unknown";
        }
    }

    /**
     * Unlike the display name, NOT_APPLICABLE yields an empty string here while UNKNOWN yields
     * "Unknown". A caller showing this text next to the label therefore shows nothing for a
     * deliberately inapplicable note.
     */
    public String getFactorNoteDescription() {
        switch (this.factorNote) {
            case MAKING_WHOLE_TAGS:
                return "Making Whole Tags means the keywords are the only content of that tags and are not part of a larger piece of text inside the tag.";
            case LEADING_MATCHES:
                return "Leading means the text content of the HTML tag starts with a matched keyword.";
            case ABSOLUTE_URLS:
                return "Absolute URLs are full URLs including the http portion at the beginning.";
            case NOT_APPLICABLE:
                return "";
            default:
                return "Unknown";
        }
    }

    /**
     * Every FactorType constant except UNKNOWN has its own case. LSI is returned in capitals,
     * while the other labels are title case with spaces replacing underscores, as in PAGE_LINKS
     * becoming "Page Links".
     */
    public String getFactorTypeDisplayName() {
        switch (this.factorType) {
            case META:
                return "Meta";
            case SIZE:
                return "Size";
            case STRUCTURE:
                return "Structure";
            case KEYWORDS:
                return "Keywords";
            case ENTITIES:
                return "Entities";
            case LSI:
                return "LSI";
            case PAGE_LINKS:
                return "Page Links";
            case BACKLINKS:
                return "Backlinks";
            case SCHEMA:
                return "Schema";
            case SOCIAL:
                return "Social";
            case LOCAL:
                return "Local";
            case OTHER:
                return "Other";
            default:
                return "Unknown";
        }
    }

    /**
     * Returns one sentence per type. The default branch, reached by UNKNOWN, says the type is not
     * set rather than "Unknown", so its wording differs from the display name method for the same
     * value.
     */
    public String getFactorTypeDescription() {
        switch (this.factorType) {
            case META:
                return "A factor regarding the meta tag data for the web page.";
            case SIZE:
                return "A factor regarding the size or scale of the page content.";
            case STRUCTURE:
                return "A factor regarding the semantic structure of the page content.";
            case KEYWORDS:
                return "A factor regarding relevant exact match and variation keyword usage.";
            case ENTITIES:
                return "A factor regarding entity word usage.";
            case LSI:
                return "A factor regarding LSI word usage.";
            case PAGE_LINKS:
                return "A factor regarding usage of links on page.";
            case BACKLINKS:
                return "A factor regarding off page links to a page.";
            case SCHEMA:
                return "A factor regarding schema markup for a page.";
            case SOCIAL:
                return "A factor regarding social media integration or interaction.";
            case LOCAL:
                return "A factor regarding business profile fields appearing in Map searches.";
            case OTHER:
                return "A factor that isn't currently classifiable.";
            default:
                return "Factor type is not set.";
        }
    }

    /**
     * The cases are not in declaration order, which has no effect because each case matches by
     * constant. PPC is the only label that spells out its constant name, as "Pay Per Click"; the
     * rest title-case the name.
     */
    public String getFactorClassDisplayName() {
        switch (this.factorClass) {
            case AUTHORITY:
                return "Authority";
            case RELEVANCY:
                return "Relevancy";
            case TRUST:
                return "Trust";
            case DIVERSITY:
                return "Diversity";
            case PERFORMANCE:
                return "Performance";
            case TECHNOLOGY:
                return "Technology";
            case SIZE:
                return "Size";
            case PPC:
                return "Pay Per Click";
            case OTHER:
                return "Other";
            case LOCAL:
                return "Local";
            default:
                return "Unknown";
        }
    }

    /**
     * Sentences for AUTHORITY, RELEVANCY and TRUST say the factor is believed to impact that
     * quality, while DIVERSITY, PERFORMANCE and TECHNOLOGY say what it measures or indicates.
     * UNKNOWN falls to the default branch and reports that the class is not set.
     */
    public String getFactorClassDescription() {
        switch (this.factorClass) {
            case AUTHORITY:
                return "This factor is believed to impact the authority of a web page.";
            case RELEVANCY:
                return "This factor is believed to impact the relevancy of a web page.";
            case TRUST:
                return "This factor is believed to impact the trust of a web page.";
            case DIVERSITY:
                return "This factor measures the diversity of factors or words on a web page.";
            case PERFORMANCE:
                return "This factor measures the runtime performance of a web page.";
            case TECHNOLOGY:
                return "This factor indicates the usage of a specific technology on a web page.";
            case SIZE:
                return "This factor in some way indicates the size of a part or aspect of a page.";
            case PPC:
                return "This factor in some way indicates Pay Per Click influencing performance of the page.";
            case OTHER:
                return "The general purpose of this factor is not currently classifiable.";
            case LOCAL:
                return "This factor represents data from a business profile appearing in Local Map Searches.";
            default:
                return "The factor class is not set.";
        }
    }

    /**
     * Has three possible results: "Easy", "Difficult", or "Unknown" for UNKNOWN through the
     * default branch.
     */
    public String getFactorDifficultyDisplayName() {
        switch (this.factorDifficulty) {
            case EASY:
                return "Easy";
            case DIFFICULT:
                return "Difficult";
            default:
                return "Unknown";
        }
    }

    /**
     * UNKNOWN produces a sentence saying the difficulty has not been set, not the single word used
     * by the display name.
     */
    public String getFactorDifficultyDescription() {
        switch (this.factorDifficulty) {
            case EASY:
                return "This factor is considered easy to tune for in most cases.";
            case DIFFICULT:
                return "This factor is considered difficult to tune for in most cases.";
            default:
                return "The difficulty for this factor has not been set.";
        }
    }

    /**
     * Each of the six non-UNKNOWN reasons has its own case; only UNKNOWN reaches the default
     * branch.
     */
    public String getFactorDifficultyReasonDisplayName() {
        switch (this.factorDifficultyReason) {
            case ON_PAGE:
                return "On Page";
            case OFF_PAGE:
                return "Off Page";
            case WEB_DEVELOPMENT:
                return "Web Development";
            case CONFIGURATION:
                return "Configuration";
            case ACADEMIC:
                return "Academic";
            case BUSINESS_PROFILE:
                return "Business Profile";
            default:
                return "Unknown";
        }
    }

    /**
     * Each sentence names the kind of work that addresses the factor. For example, ON_PAGE points
     * to editing and publishing in a content management system, and CONFIGURATION points to server
     * or application settings.
     */
    public String getFactorDifficultyReasonDescription() {
        switch (this.factorDifficultyReason) {
            case ON_PAGE:
                return "You can generally open the page in a content management system, edit, and then hit publish to address.";
            case OFF_PAGE:
                return "Requires off page SEO to be performed to address.";
            case WEB_DEVELOPMENT:
                return "This factor typically requires web development to address.";
            case CONFIGURATION:
                return "This factor typically requires server or application configuration to address.";
            case ACADEMIC:
                return "This factor is overly academic, or experimental, or is used diagnostically, or is otherwise not tuned for.";
            case BUSINESS_PROFILE:
                return "This factor requires populating information fields in a Map Search business profile.";
            default:
                return "The factor difficulty reason is not set.";
        }
    }

    /**
     * Gives a reference link for the zone. TEXT_CONTENT has an explicit empty-string case, and
     * OFF_PAGE, SITE_LEVEL and UNKNOWN reach the default branch, which also returns an empty
     * string. Four of the sixteen zones therefore produce no link, and anything rendering this
     * value has to handle the empty case.
     */
    public String getFactorZoneReferenceURL() {
        switch (this.factorZone) {
            case HTML_TAG:
                return "https://www.w3schools.com/TAgs/default.asp";
            case HTML_ATTRIBUTE:
                return "https://www.w3schools.com/html/html_attributes.asp";
            case URL:
                return "https://en.wikipedia.org/wiki/URL";
            case JAVASCRIPT:
                return "https://www.w3schools.com/jsrEF/default.asp";
            case CSS:
                return "https://www.w3schools.com/css/default.asp";
            case COMMENTS:
                return "https://www.w3schools.com/TAgs/tag_comment.asp";
            case TEXT_CONTENT:
                return "";
            case WEB_PAGE:
                return "https://www.w3schools.com/tags/tag_html.asp";
            case HEAD_BLOCK:
                return "https://www.w3schools.com/tags/tag_head.asp";
            case BODY_BLOCK:
                return "https://www.w3schools.com/tags/tag_body.asp";
            case SCHEMA:
                return "https://schema.org/";
            case SEARCH_RESULT:
                return "https://vendor.example/img/google-zones.png";
            case BUSINESS_PROFILE:
                return "https://support.google.com/business/answer/3039617#zippy=";
            default:
                return "";
        }
    }

    /**
     * Every zone except UNKNOWN has a case here. JAVASCRIPT is labelled "Script" rather than after
     * its constant name, and URL and CSS stay in capitals.
     */
    public String getFactorZoneDisplayName() {
        switch (this.factorZone) {
            case HTML_TAG:
                return "HTML Tag";
            case HTML_ATTRIBUTE:
                return "HTML Attribute";
            case URL:
                return "URL";
            case JAVASCRIPT:
                return "Script";
            case CSS:
                return "CSS";
            case COMMENTS:
                return "Comments";
            case TEXT_CONTENT:
                return "Text Content";
            case WEB_PAGE:
                return "Web Page";
            case HEAD_BLOCK:
                return "Head Block";
            case BODY_BLOCK:
                return "Body Block";
            case SCHEMA:
                return "Schema";
            case SEARCH_RESULT:
                return "Search Result";
            case BUSINESS_PROFILE:
                return "Business Profile";
            case OFF_PAGE:
                return "Off Page";
            case SITE_LEVEL:
                return "Site Level";
            default:
                return "Unknown";
        }
    }

    /**
     * Covers the same fifteen zones as the display name. The default branch, reached only by
     * UNKNOWN, says the zone was not documented.
     */
    public String getFactorZoneDescription() {
        switch (this.factorZone) {
            case HTML_TAG:
                return "This factor is measured within the inner content of an HTML tag.";
            case HTML_ATTRIBUTE:
                return "This factor is measured within the text of a named HTML attribute found inside an opening HTML tag.";
            case URL:
                return "This factor is measured in a URL or URL part.";
            case JAVASCRIPT:
                return "This factor is measured in inline JavaScript.";
            case CSS:
                return "This factor is measured in inline CSS scripts.";
            case COMMENTS:
                return "This factor is measured in HTML comments, JS comments, or CSS comments.";
            case TEXT_CONTENT:
                return "This factor is measured in the text content of the page.";
            case WEB_PAGE:
                return "This factor is measured through the whole web page.";
            case HEAD_BLOCK:
                return "This factor is measured within the head black of the web page.";
            case BODY_BLOCK:
                return "This factor is measured within the body block of the web page.";
            case SCHEMA:
                return "This factor is measured within the schema markup of the web page.";
            case SEARCH_RESULT:
                return "This factor is measured with the search engine's search result presentation for the web page.";
            case BUSINESS_PROFILE:
                return "This factor is measured from business profile data found in map search results.";
            case OFF_PAGE:
                return "This factor is measured on pages other than your page.";
            case SITE_LEVEL:
                return "This factor is measured on a site wide basis.";
            default:
                return "This factor zone was not documented.";
        }
    }

    /**
     * All seven non-UNKNOWN metric types have a case, each labelled with the title-cased constant
     * name.
     */
    public String getFactorMetricTypeDisplayName() {
        switch (this.factorMetricType) {
            case COUNT:
                return "Count";
            case PERCENTAGE:
                return "Percentage";
            case SCORE:
                return "Score";
            case SIZE:
                return "Size";
            case DURATION:
                return "Duration";
            case BOOLEAN:
                return "Boolean";
            case OTHER:
                return "Other";
            default:
                return "Unknown";
        }
    }

    /**
     * BOOLEAN is described as returning true or false, and OTHER as having been set to other;
     * UNKNOWN gets the not-set sentence.
     */
    public String getFactorMetricTypeDescription() {
        switch (this.factorMetricType) {
            case COUNT:
                return "This factor provides a count.";
            case PERCENTAGE:
                return "This factor provides a percentage.";
            case SCORE:
                return "This factor provides a calculated score.";
            case SIZE:
                return "This factor measures a size.";
            case DURATION:
                return "This factor measures a duration.";
            case BOOLEAN:
                return "This factor returns true or false.";
            case OTHER:
                return "This factor's metric was set to other.";
            default:
                return "The factor metric type is not set.";
        }
    }

    /**
     * Each of the eighteen non-UNKNOWN units has a case; only UNKNOWN falls to the default branch.
     */
    public String getFactorUnitsDisplayName() {
        switch (this.factorUnits) {
            case TAGS:
                return "Tags";
            case WORDS:
                return "Words";
            case VARIATIONS:
                return "Variations";
            case EXACT_MATCHES:
                return "Exact Matches";
            case ENTITIES:
                return "Entities";
            case LSI:
                return "LSI";
            case KILOBYTES:
                return "Kilobytes";
            case BYTES:
                return "bytes";
            case CHARACTERS:
                return "Characters";
            case PERCENT:
                return "Percent";
            case SECONDS:
                return "Seconds";
            case SENTENCES:
                return "Sentences";
            case OTHER:
                return "Other";
            case BACKLINKS:
                return "Backlinks";
            case LINKS:
                return "Links";
            case DOMAINS:
                return "Domains";
            case PAGES:
                return "Pages";
            case SOCIAL_INTERACTIONS:
                return "Social Interactions";
            default:
                return "Unknown";
        }
    }

    /**
     * PERCENT and SECONDS are described as a percentage and a duration. The other units read as an
     * amount or number of the named item, as in TAGS giving an amount of tags.
     */
    public String getFactorUnitsDescription() {
        switch (this.factorUnits) {
            case TAGS:
                return "This factor returns an amount of tags.";
            case WORDS:
                return "This factor returns an amount of words.";
            case VARIATIONS:
                return "This factor returns an amount of variations.";
            case EXACT_MATCHES:
                return "This factor returns an amount of exact matches.";
            case ENTITIES:
                return "This factor returns an amount of entities.";
            case LSI:
                return "This factor returns an amount of LSI words.";
            case KILOBYTES:
                return "This factor returns an amount of kilobytes.";
            case BYTES:
                return "This factor returns an amount of bytes.";
            case CHARACTERS:
                return "This factor returns an amount of characters.";
            case PERCENT:
                return "This factor returns a percentage.";
            case SECONDS:
                return "This factor returns a duration in seconds.";
            case SENTENCES:
                return "This factor returns a number of sentences.";
            case OTHER:
                return "This factor provides an other amount.";
            case BACKLINKS:
                return "This factor returns a number of backlinks.";
            case LINKS:
                return "This factor returns a number of links.";
            case DOMAINS:
                return "This factor returns a number of domains.";
            case PAGES:
                return "This factor returns a number of pages.";
            case SOCIAL_INTERACTIONS:
                return "This factor returns a number of social interactions.";
            default:
                return "The factor units have not be set.";
        }
    }

    /**
     * All seven non-UNKNOWN match types have a case. NOT_APPLICABLE gets its own label, so it is
     * never shown as "Unknown".
     */
    public String getFactorMatchTypeDisplayName() {
        switch (this.factorMatchType) {
            case EXACT_MATCH:
                return "Exact Match";
            case NOT_APPLICABLE:
                return "Not Applicable";
            case DISTINCT_OCCURRENCES:
                return "Distinct Occurrences";
            case LEADING_EXACT_MATCH:
                return "Leading Exact Match";
            case LEADING_VARIATION:
                return "Leading Variation";
            case OCCURRENCES:
                return "Occurrences";
            case VARIATIONS:
                return "Variations";
            default:
                return "Unknown";
        }
    }

    /**
     * UNKNOWN returns the bare word "Unknown" here, as the note description does, whereas the
     * other seven description methods return a full sentence saying the value is not set.
     */
    public String getFactorMatchTypeDescription() {
        switch (this.factorMatchType) {
            case EXACT_MATCH:
                return "This factor uses Exact Matches.";
            case NOT_APPLICABLE:
                return "This factor does not have an applicable match type.";
            case DISTINCT_OCCURRENCES:
                return "This factor is counting distinct occurrences.";
            case LEADING_EXACT_MATCH:
                return "This factor is looking for a leading exact match.";
            case LEADING_VARIATION:
                return "This factor is looking for a leading variation.";
            case OCCURRENCES:
                return "This factor is counting occurrences.";
            case VARIATIONS:
                return "This factor is matching variations which includes the exact match.";
            default:
                return "Unknown";
        }
    }

}
