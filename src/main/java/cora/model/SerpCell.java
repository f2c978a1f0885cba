/*
 * Backs one row of a JavaFX search-results table with a url, a rank and three linked check boxes:
 * include, track and competitor. Listeners on the check boxes enforce rules across every row in
 * the shared table model: only one registered row stays tracked, a row is never both tracked and
 * competitor, and a tracked or competitor row gets include switched on. After each change every
 * known table row is recoloured. Tracking also clears the force-url field and records the tracked
 * rank and url.
 */
package cora.model;

import cora.CoraContext;
import cora.CoraData;
import cora.util.ColorUtil;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableRow;

public class SerpCell {

	private final StringProperty url = new SimpleStringProperty();
	private final DoubleProperty rank = new SimpleDoubleProperty();
	private final BooleanProperty track = new SimpleBooleanProperty();
	private final BooleanProperty competitor = new SimpleBooleanProperty();
	private final BooleanProperty include = new SimpleBooleanProperty();

	public SerpCell(Double rnk, String nm, boolean inc, boolean trk, boolean comp) {

		this.rank.set(rnk);
		this.url.set(nm);
		this.include.set(inc);
		this.track.set(trk);
		this.competitor.set(comp);
		
		// Registering track in the shared list lets any cell's track listener uncheck this one;
		// every cell constructed is added, and nothing in this class removes it.
		CoraContext.trackBooleans.add(track);
	
		// Setting another cell's property from inside this listener fires that cell's own listener
		// first, so these handlers cascade through each other before this one finishes.
		track.addListener(( ObservableValue<? extends Boolean> obs, Boolean oldValue, Boolean newValue ) -> {
		
			// uncheck every other track check box
			for( BooleanProperty bp : CoraContext.trackBooleans ){
				// Unchecks every other registered track, so checking one row's track works like a
				// radio button.
				if( ! bp.equals(track) ){
					bp.setValue(false);
				}
			}
			
			// for every row, if competitor and track are both checked, uncheck competitor
			// if include is unchecked and track is checked, check include
			for( SerpCell cell : CoraContext.searchResultTable.getItems() ) {
				// A tracked row cannot also be a competitor, so tracking wins here; the competitor
				// listener below resolves the same conflict the other way round.
				if( cell.competitor.getValue() && cell.trackProperty().getValue() ){
					cell.competitor.setValue(false);
				}
				if( ! cell.includeProperty().getValue() && cell.trackProperty().getValue() ){
					cell.include.setValue(true);
				}
			}
			
			// recolour applicable rows
			for (TableRow<SerpCell> row : CoraContext.tableRows) {
				
				// Empty table rows have a null item, so the exception raised for them skips that
				// row after its style has already been cleared.
				try{
				
				// Clearing the style first means an included row with neither flag ends up with no
				// background. Priority runs track, then competitor, then not-included; for
				// example, a row that is both included and tracked gets the tracked colour.
				row.setStyle("");
				
			if (row.getItem().trackProperty().getValue())
			{
				row.setStyle("-fx-background-color: " + ColorUtil.toWebColor(CoraContext.trackedColor.getValue()) + ";");
			} else if (row.getItem().competitorProperty().getValue())
			{
				row.setStyle("-fx-background-color: " + ColorUtil.toWebColor(CoraContext.competitorColor.getValue()) + ";");
			} else if (row.getItem().includeProperty().getValue())
			{
				// continue
			} else
			{
				row.setStyle("-fx-background-color: " + ColorUtil.toWebColor(CoraContext.notIncludedColor.getValue()) + ";");
			}
			
			} catch(Exception ex){
				
			}
			
			}
			
			// if selecting a track, set force url box to blank
			if( newValue ){
				// Only a check, not an uncheck, blanks the force-url field.
				CoraContext.forceUrlTextField.setText("");
			}
			
			// When the value still equals newValue, this set changes nothing and fires no event.
			this.track.setValue(newValue);
			// These are written on uncheck as well. Because they run last, after the cascaded
			// listeners of rows unchecked above have written their own values, the row just
			// checked is the one recorded.
			CoraData.firstTrackedOrdinal = this.rank.getValue();
			CoraData.firstTrackedDomain = this.url.getValue();
			
		});

		competitor.addListener(( ObservableValue<? extends Boolean> obs, Boolean oldValue, Boolean newValue ) -> {
			
			// for every row, if competitor and track are both checked, uncheck track
			// if include is unchecked and competitor is checked, check include
			for( SerpCell cell : CoraContext.searchResultTable.getItems() ) {
				if( cell.competitor.getValue() && cell.trackProperty().getValue() ){
					// This is the reverse of the track listener: when both flags are set, track is
					// cleared and competitor is kept.
					cell.track.setValue(false);
				}
				if( ! cell.includeProperty().getValue() && cell.competitorProperty().getValue() ){
					cell.include.setValue(true);
				}
			}
			
			// recolour applicable rows
			for (TableRow<SerpCell> row : CoraContext.tableRows) {
				
				try{
				
				row.setStyle("");
				
			if (row.getItem().trackProperty().getValue())
			{
				row.setStyle("-fx-background-color: " + ColorUtil.toWebColor(CoraContext.trackedColor.getValue()) + ";");
			} else if (row.getItem().competitorProperty().getValue())
			{
				row.setStyle("-fx-background-color: " + ColorUtil.toWebColor(CoraContext.competitorColor.getValue()) + ";");
			} else if (row.getItem().includeProperty().getValue())
			{
				// continue
			}
			else
			{
				row.setStyle("-fx-background-color: " + ColorUtil.toWebColor(CoraContext.notIncludedColor.getValue()) + ";");
			}
			
			} catch(Exception ex){
				
			}
			
			}

			this.competitor.setValue(newValue);
			
		});


		// Unchecking include clears track and competitor on every excluded row; checking include
		// changes no flags and only recolours the rows.
		include.addListener(( ObservableValue<? extends Boolean> obs, Boolean oldValue, Boolean newValue ) -> {
			
			// for every row where include is unchecked, turn off track and competitor
			for( SerpCell cell : CoraContext.searchResultTable.getItems() ) {

				if( ! cell.include.getValue() && cell.trackProperty().getValue() ){
					cell.track.setValue(false);
				}
				
				if( ! cell.include.getValue() && cell.competitorProperty().getValue() ){
					cell.competitor.setValue(false);
				}
			}
			
			// recolour applicable rows
			for (TableRow<SerpCell> row : CoraContext.tableRows) {
				
				try{
				
				row.setStyle("");
				
			if (row.getItem().trackProperty().getValue())
			{
				row.setStyle("-fx-background-color: " + ColorUtil.toWebColor(CoraContext.trackedColor.getValue()) + ";");
			} else if (row.getItem().competitorProperty().getValue())
			{
				row.setStyle("-fx-background-color: " + ColorUtil.toWebColor(CoraContext.competitorColor.getValue()) + ";");
			} else if (row.getItem().includeProperty().getValue())
			{
				// continue
			}
			else
			{
				row.setStyle("-fx-background-color: " + ColorUtil.toWebColor(CoraContext.notIncludedColor.getValue()) + ";");
			}
			
			} catch(Exception ex){
				
			}
			
			}

			this.include.setValue(newValue);

		});

	}
	
	// getters and setters

	public DoubleProperty rankProperty() {
		return this.rank;
	}

	public StringProperty urlProperty() {
		return this.url;
	}

	public BooleanProperty includeProperty() {
		return this.include;
	}

	public BooleanProperty trackProperty() {
		return this.track;
	}

	public BooleanProperty competitorProperty() {
		return this.competitor;
	}

}
// end of class
