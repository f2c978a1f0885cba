/*
 * Classifies links relative to the page that holds them.
 */
package cora.util;

import java.net.URI;

public class LinkUtil {

   public static Boolean isAbsoluteURL(String url) {
      Boolean result = Boolean.FALSE;

      if (url != null
         && (url.toLowerCase().startsWith("http:")
         || url.toLowerCase().startsWith("https:"))) {
         result = true;
      }

      return result;
   }

   /**
    * Links not starting with http: or https: count as internal, as does an exact match ignoring
    * case and surrounding spaces. Otherwise hosts are compared ignoring case, so pages on hosts
    * differing only in letter case are internal. A parse failure leaves false.
    */
   public static Boolean isInternalLink(String pageUrl, String linkUrl) {

      Boolean result = Boolean.FALSE;
      if (!isAbsoluteURL(linkUrl)
         || pageUrl.trim().equalsIgnoreCase(linkUrl.trim())) {
         result = true;
      } else {
         try {
            URI pageUri = new URI(pageUrl);
            URI linkUri = new URI(linkUrl);
            if (pageUri.compareTo(linkUri) == 0) {
               result = Boolean.TRUE;
            } else {
               if (pageUri.getHost().equalsIgnoreCase(linkUri.getHost())) {
                  result = Boolean.TRUE;
               }
            }
         } catch (Exception e) {
            // ignore secondary parsing errors
         }
      }
      return result;
   }

}
