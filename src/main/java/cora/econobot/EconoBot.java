/*
 * Enriches the current search results by queuing one job per result for each enabled data source,
 * starting those jobs one by one, and waiting for them to finish. run() builds the queue from
 * CoraData.serp's results and the saved preferences. It turns each QueueEntry into an EconoTask
 * that ExecUtil starts, then polls those tasks every 500 ms and shows the running count on the
 * JavaFX action label. Results whose raw or rendered HTML is missing or short then get a
 * ChromeRetry job, which is waited on for a bounded time, and any null HTML left over is set to an
 * empty string. CoraContext.aborted is checked at each stage to stop early, and isRunning tells
 * callers whether the pass is still going.
 */
package cora.econobot;

import cora.CoraContext;
import cora.CoraData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.AhrefsUtil;
import cora.util.ExecUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.concurrent.Task;

/***********************************************************************
 * This class is a controller / managers for all of the tasks 
 * to download / analyze / enrich the search result data.
 ***********************************************************************/

public class EconoBot extends Task<Void> implements Runnable 
{
	/**
	 * Lets the bot run as a JavaFX Task; the result is always null because all output is written
	 * into the search results themselves.
	 */
	@Override
	public Void call() throws Exception 
	{
		run();
		return null;
	}
	
	
	
	/*
	 * Boolean that marks if the thread is running. 
	 */
	public boolean isRunning = false;
	
	
	/*
	 * Getter that tells you if the EconoBot is still running.
	 */
	public boolean getIsRunning() { return isRunning; }
	
	
	// domains that should always be rendered
	private static final List<String> forceRenderDomains = new CopyOnWriteArrayList<String>();
	

	// cache the parent search and the queue to process
	private Search search = null;
	/**
	 * queue is filled completely before any job starts, and tasks keeps the EconoTask made from
	 * each entry, in spawn order, so the wait loop can poll them.
	 */
	private List<QueueEntry> queue = new CopyOnWriteArrayList<QueueEntry>();
	private List<EconoTask> tasks = new CopyOnWriteArrayList<EconoTask>();
	
	
	
	/**
	 * search is used only to hand to each ChromeRetry, so it stays null there unless setSearch is
	 * called before run.
	 */
	public Search getSearch() { return search; }
	public void setSearch( Search input ) { search = input; }
	

	
	/*
	 * Primary Method: Spawn Analysis Threads, wait for completion, return results.
	 */
	
	@Override
	public void run()
	{
		// mark that we are running
		isRunning = true;
		
		// fill queues
		LogUtil.debug("econobot: begin fill queues");
		
		// Type 0 entries are queued for every result whatever the preferences, so the queue holds
		// at least one entry per result unless an abort stops the loop.
		for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
			
			if (CoraContext.aborted) break;
			
			QueueEntry qe = new QueueEntry();
			qe.setSearchResult( sr );
			qe.setType( 0 );
			queue.add( qe );
			
		}
		// All settings are read once here, so changing preferences mid-run does not affect this
		// pass.
		String ahrefsToken = AhrefsUtil.getAhrefsToken();
		boolean ahrefsDomainRating = PrefsUtil.getAhrefsDomainRating();
		boolean ahrefsExtendedMetrics = PrefsUtil.getAhrefsExtendedMetrics();
		boolean ahrefsPageInfo = PrefsUtil.getAhrefsPageInfo();
		boolean ahrefsRank = PrefsUtil.getAhrefsRank();
		boolean semRushAdvertiserRank = PrefsUtil.getSEMRushAdvertiserRank();
		boolean semRushBacklinksOverview = PrefsUtil.getSEMRushBacklinksOverview();
		boolean semRushDomainRanks = PrefsUtil.getSEMRushDomainRanks();
		boolean semRushGeoBacklinks = PrefsUtil.getSEMRushGeoBacklinks();
		boolean semRushPublisherRank = PrefsUtil.getSEMRushPublisherRank();
		String semRushToken = PrefsUtil.getSEMRushAPIKey();
		String semRushDatabase = PrefsUtil.getSEMRushDatabase();
		boolean domdetailer = PrefsUtil.getEnableDomDetailer();
		String domDetailerKey = PrefsUtil.getDomDetailerAPIKey();
		// Each Ahrefs block needs its preference on and a token that is not blank after trimming;
		// a token of only spaces skips all four Ahrefs blocks.
		if (ahrefsDomainRating && ahrefsToken != null && !ahrefsToken.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				qe.setType( 1 );
				qe.setKey( ahrefsToken );
				queue.add( qe );
				
			}
		}
		if (ahrefsExtendedMetrics && ahrefsToken != null && !ahrefsToken.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				qe.setType( 2 );
				qe.setKey( ahrefsToken );
				queue.add( qe );
				
			}
		}
		if (ahrefsRank && ahrefsToken != null && !ahrefsToken.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				// This block queues type 4 before the page-info block queues type 3, and the queue
				// order is the order in which jobs are spawned.
				qe.setType( 4 );
				qe.setKey( ahrefsToken );
				queue.add( qe );
				
			}
		}
		if (ahrefsPageInfo && ahrefsToken != null && !ahrefsToken.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				qe.setType( 3 );
				qe.setKey( ahrefsToken );
				queue.add( qe );
				
			}
		}
		// SEMrush blocks need both a non-blank key and a non-blank database, and every entry
		// carries both values.
		if (semRushAdvertiserRank && semRushToken != null && !semRushToken.trim().isEmpty() && !semRushDatabase.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				qe.setType( 6 );
				qe.setKey( semRushToken );
				qe.setDatabase( semRushDatabase );
				queue.add( qe );
				
			}
		}
		if (semRushBacklinksOverview && semRushToken != null && !semRushToken.trim().isEmpty() && !semRushDatabase.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				qe.setType( 7 );
				qe.setKey( semRushToken );
				qe.setDatabase( semRushDatabase );
				queue.add( qe );
				
			}
		}
		if (semRushDomainRanks && semRushToken != null && !semRushToken.trim().isEmpty() && !semRushDatabase.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				qe.setType( 8 );
				qe.setKey( semRushToken );
				qe.setDatabase( semRushDatabase );
				queue.add( qe );
				
			}
		}
		if (semRushGeoBacklinks && semRushToken != null && !semRushToken.trim().isEmpty() && !semRushDatabase.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				qe.setType( 9 );
				qe.setKey( semRushToken );
				qe.setDatabase( semRushDatabase );
				queue.add( qe );
				
			}
		}
		if (semRushPublisherRank && semRushToken != null && !semRushToken.trim().isEmpty() && !semRushDatabase.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				qe.setType( 10 );
				qe.setKey( semRushToken );
				qe.setDatabase( semRushDatabase );
				queue.add( qe );
				
			}
		}
		if (domdetailer && domDetailerKey != null && !domDetailerKey.trim().isEmpty()) {
			for ( SearchResult sr : CoraData.serp.getSearchResults() ) {
				
				if (CoraContext.aborted) break;
				
				QueueEntry qe = new QueueEntry();
				qe.setSearchResult( sr );
				qe.setType( 5 );
				qe.setKey( domDetailerKey );
				queue.add( qe );
				
			}
		}
		
		
		// spawn threads that process the queues
		LogUtil.debug("econobot: begin spawn threads");
		
		// Jobs start 1.5 s apart; with 10 results and two sources enabled there are 30 entries, so
		// the last one starts at least 45 s after the first.
		for ( QueueEntry qe : queue ) {
			
			// The pause comes before the abort check, so an abort takes effect after at most one
			// more pause and no further job starts.
			CoraContext.sleep( 1500L );
			
			if (CoraContext.aborted) break;
			
			EconoTask r = qe.getTask();
			LogUtil.debug("spawn type: " + qe.getType() + "  url: " + qe.getSearchResult().getUrl() );
			tasks.add( r );
			
			// A null task is logged instead of being executed.
			if ( r != null ) ExecUtil.execute( r, "EconoBot.QueueEntry" );
				else LogUtil.error("EconoBot attempted to spawn a NULL QueueEntry!");
		}
		
		// wait and cleanup dead processes
		LogUtil.debug("econobot: begin wait for completion");
		
		boolean running = true;
		
		/*
		 * While threads are still running or have not aborted...
		 */
		
		while ( running && !CoraContext.aborted ) {
			
			// The flag is reset on each pass, so the loop ends only after a full pass finds no
			// task running, or on abort.
			running = false;
			
			int count = 0;
			
			for ( EconoTask t : tasks ) {
				
				if (CoraContext.aborted)
					{
						// Once aborted, every task polled in this pass is cancelled and left out
						// of the count.
						t.cancel();
						continue;
					}
				
				if ( t.getRunning() ) 
					{
						// Still running! Return and check again in 500ms. 
						running = true;
						count++;
					}
			}
			
			// The count is copied into an effectively final local so the anonymous Runnable can
			// capture it, and runLater is used because the label may only be changed on the JavaFX
			// thread.
			int finalCount = count;
			
			Platform.runLater( new Runnable() {
				  @Override
				  public void run() {
					  CoraContext.actionLabel.setText( finalCount + " threads running. ");
				  }
			});
			
			CoraContext.sleep( 500L );
		}
		
		// --------------------------------------------------
		// FIRST TRY! Spawn threads that process the queues to retry any null values. this should clean up corrupted row data. 
		// --------------------------------------------------
		
		List<ChromeRetry> retries = new CopyOnWriteArrayList<ChromeRetry>();
		
		for ( SearchResult sr : CoraData.serp.getSearchResults() )
		{
				
				if ( CoraContext.aborted ) break;
				
				// A result is skipped only when its page exists and both HTML strings have at
				// least 2500 characters; a rendered page of 1800 characters, for example, gets a
				// retry.
				if ( sr.getWebPage() != null && 
					  sr.getWebPage().getHtml() != null && 
					  sr.getWebPage().getRenderedHtml() != null && 
					  sr.getWebPage().getRenderedHtml().length() >= 2500 &&
					  sr.getWebPage().getHtml().length() >= 2500 ) continue;
				
				// Add a new Chrome Retry Task!
				ChromeRetry chromeRetry = new ChromeRetry();
				chromeRetry.setSearch( search );
				chromeRetry.setSearchResult( sr );
				// Add the Chrome Retry Task to the list tracking them. 
				retries.add( chromeRetry );
				
		}
		
		// Kickoff all chromeRetry Task's tasks...
		for ( ChromeRetry cr : retries ) {
			if ( cr != null ){
				ExecUtil.execute( cr, "EconoBot.ChromeRetry" );
			}
		}
		
		
		// Insert a 10s delay so there is a bit of time before we move to checking for completion. 
		CoraContext.sleep( 10000L );
		
		// init variables for tracking 
		long start = System.currentTimeMillis();
		// The 90 s limit is counted from after the 10 s pause, so this stage can take roughly 100
		// s plus one last 5 s poll.
		long timeout = 90000L;
		
		// Counts polls that see exactly one retry left; the stage gives up on the fourth such
		// poll, about 20 s later.
		int waitingOnOne = 0;
		
		if ( retries.size() > 0 ) {
			
			while ( retries.size() > 0 ) {
				
				if ( System.currentTimeMillis() > start + timeout ) {
					int num = retries.size();
					LogUtil.warn( num + " chrome retries timed out." );
					// Clearing isRunning here still lets run go on to replace null HTML below
					// before it returns.
					isRunning = false;
					
					// Clear out all Chrome Retries! We are done here!
					retries.clear();
					
					break;
					
				}
				
				if ( CoraContext.aborted ) break;
				
				CoraContext.sleep( 5000L );
				
				LogUtil.highlight("--------------------> WAITING ON " + retries.size() + " CHROME RETRIES. ( this can take a minute )" );
				
				if ( retries.size() == 1 ) {
					waitingOnOne ++;
				}
				
				if ( waitingOnOne > 3 ) {
					LogUtil.warn("1 chrome retry timed out.");
					isRunning = false;
					
					// Clear out all Chrome Retries! We are done here!
					retries.clear();
					
					break;
				}
				
				
				for ( ChromeRetry cr : retries ) {
					
					if ( CoraContext.aborted ) break;
					
					if ( !cr.getRunning() ) {
						// dispose of the ChromeRetry once it has stopped
						LogUtil.info("Disposing Chrome #" + cr.getSearchResult().getOrdinal() );
						// Removing inside the for-each works because the CopyOnWriteArrayList
						// iterator walks a snapshot, so the loop still visits every entry it
						// started with.
						retries.remove( cr );
					} else {
						LogUtil.debug("Still Waiting For #" + cr.getSearchResult().getOrdinal() + " " + cr.getSearchResult().getUrl());
					}
				}	
			}
			
		}
		
		// --------------------------------------------------
		// Now we have to clean up all the garbage 
		// --------------------------------------------------
		
		for ( SearchResult sr : CoraData.serp.getSearchResults() ) {				
			// Results with no WebPage are left as they are; only existing pages get empty strings
			// in place of null HTML.
			WebPage wp = sr.getWebPage();
				
			if ( wp != null) {
					
				if ( wp.getRenderedHtml() == null ) wp.setRenderedHtml( "" );
				if ( wp.getHtml() == null ) wp.setHtml( "" );
					
			}
				
		}
		
		// mark task as done
		isRunning = false;
	}

	
	
	/**
	 * Calls cleanUp on each retry and then removes it; the list's iterator must tolerate removal
	 * during iteration, as CopyOnWriteArrayList's does, since an ArrayList would throw
	 * ConcurrentModificationException.
	 */
	public static void clearRetries( List<ChromeRetry> retries ) {
		
		for ( ChromeRetry cr : retries ) {
			cr.cleanUp();
			retries.remove( cr );
		}
		
	}
	
	
	
}
