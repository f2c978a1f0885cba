package cora.util;

/**
 * The main program's name for the Google uule location token. The token is built by
 * cora.seovolatility.util.NearUtil, which this class inherits unchanged.
 */
public class NearUtil extends cora.seovolatility.util.NearUtil {
}
