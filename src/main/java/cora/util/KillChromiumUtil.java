/*
 * Shuts down every embedded Chromium instance. All browsers are closed before any engine, and
 * failures are ignored so one bad instance does not stop the rest. The registry is then cleared,
 * and a forced kill command chosen by CoraContext.build ends any remaining Chromium processes.
 */
package cora.util;

import cora.CoraContext;
import cora.IsolatedChrome;

public class KillChromiumUtil {

   public static void killEmbeddedChromes() {

      for (IsolatedChrome ic : CoraContext.isolatedChromes) {
         if (ic != null) {
            try {
               ic.browser.close();
            } catch (Exception e) {
               // ignore
            }
         }
      }

      for (IsolatedChrome ic : CoraContext.isolatedChromes) {
         if (ic != null) {
            try {
               ic.engine.close();
            } catch (Exception e) {
               // ignore
            }
            ic = null;
         }
      }

      CoraContext.isolatedChromes.clear();

      Runtime rt = Runtime.getRuntime();
      if (CoraContext.build == "MAC") {
         try {
            rt.exec("kill -9 Chromium");
         } catch (Exception e) {
            /* ignore */ }
      } else {
         // "windows"
         try {
            rt.exec("taskkill /F /IM chromium.exe");
         } catch (Exception e) {
            /* ignore */ }
      }
   }

}
