/*
 * Hands the FXML-injected run choice box and update button to CoraContext and gives the button an
 * UpdateReportHandler.
 */
package cora;

import cora.handlers.UpdateReportHandler;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;

public class UpdateReportController {

   @FXML
   ChoiceBox recentRun;

   @FXML
   Button updateReport;

   /**
    * FXMLLoader calls this after field injection, so both fields are set here.
    */
   public void initialize() {
        try {
           CoraContext.recentRun = this.recentRun;
           CoraContext.updateReport = this.updateReport;
           CoraContext.updateReport.setOnAction(new UpdateReportHandler());

        } catch (Exception e) {
           e.printStackTrace();
        }
   }

}
