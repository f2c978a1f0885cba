/*
 * Stand-in for the commercial JSCAPE iNet Https client, which is not available. Written from the
 * calls this program makes; the JDK client in Http handles https addresses as well.
 */
package com.jscape.inet.https;

import com.jscape.inet.http.Http;

public class Https extends Http {
}
