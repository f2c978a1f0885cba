/*
 * Estimates how long a site has been archived. It asks the Wayback Machine availability API for a
 * snapshot near an early date and stores the number of days from that snapshot to now in
 * CoraData.urlAge, keyed by URL. run wraps serial in the running flag from EconoTask.
 */
package cora.util;

import cora.CoraData;
import cora.econobot.EconoTask;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WayBackAPI extends EconoTask implements Runnable {

  /**
   * Group 1 captures the yyyyMMdd prefix of the snapshot timestamp. Only http links to
   * web.archive.org match.
   */
  public static final Pattern p = Pattern.compile( "http:\\/\\/web\\.archive\\.org\\/web\\/(\\d{8})",
      Pattern.UNICODE_CHARACTER_CLASS | Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE );

  private String url = null;
  
  public void setUrl( String url ) {
    this.url = url;
  }
  public String getUrl() {
    return this.url;
  }

  public WayBackAPI( String url ) {
    this.url = url;
  }
  
  private static SimpleDateFormat d = new SimpleDateFormat( "yyyyMMdd" );
  private static Integer today = Integer.valueOf( d.format( new Date() ) );
  
  @Override
  public void run() {
    setRunning( true );
    serial( url );
    setRunning( false );
  }

  public static void serial( String url ) {

    Integer days = 0; 
    String apiUrl = "https://archive.org/wayback/available?url=" + URLEncoder.encode( url, StandardCharsets.UTF_8 ) + "&timestamp=19900101";
    String result = HttpUtil.simpleGet( apiUrl );
    Matcher m = p.matcher( result );
    // With no match or an unparsable date, days stays 0 and 0 is stored.
    if( m.find() ) {
      try {
        days = daysBetween( new SimpleDateFormat( "yyyyMMdd" ).parse( m.group( 1 ) ), new Date() );  
      } catch ( Exception e ) {}
    }
    
    CoraData.urlAge.put( url, days );
    LogUtil.info( "WayBack API: " + days + " days old.  " + url );

  }

  /**
   * Truncating division by 86,400,000 ms gives whole days, so a 36-hour gap gives 1, and a d1
   * later than d2 gives a negative count.
   */
  public static int daysBetween( Date d1, Date d2 ){
    return (int)( ( d2.getTime() - d1.getTime() ) / ( 1000 * 60 * 60 * 24 ) );
  }

}
