/*
 * Drives an automatic job as a four-step state machine: a JavaFX Timeline calls process every 7
 * seconds, and the static step counter picks the action. Step 0 stops the timeline unless
 * CannedReport.detectAutoTxt reports a job, step 1 applies the auto report's switches and starts a
 * search, step 2 fires the correlate button, and step 3 stops the timeline.
 */
package cora.tasks;

import cora.CoraContext;
import cora.handlers.SearchButtonEventHandler;
import cora.model.CannedReport;
import cora.util.LogUtil;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.util.Duration;

public class LegacyAutoTask {

    private static boolean started = false;

    private static int step = 0;

    public static Timeline timeline = null;

    public static void startTimeline() {

        LogUtil.debug("#### STARTING THE TIMELINE ####  ");

        timeline = new Timeline(new KeyFrame(
                Duration.seconds(7),
                new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {

                        LegacyAutoTask.process();

                    }

                },
                new KeyValue[]{}));

        started = true;

        timeline.stop();
        // Three cycles of one 7-second frame run process at 7, 14 and 21 s, covering steps 0 to 2;
        // step 3 runs only if the timeline is started again, since step is never reset.
        timeline.setCycleCount(3);
        timeline.play();

    }

    public static void process() {

        if (step == 0) {

            // stop the timeline if no auto job is detected
            if (!CannedReport.detectAutoTxt()) {

                timeline.stop();

            }

            // step advances even when the timeline was just stopped, so a later start resumes at
            // step 1.
            step += 1;

        } else if (step == 1) {

            // configure job from test file
            if (CoraContext.autoReport != null) {

                LogUtil.debug("#### CONFIGURING TEST JOB ####  step: " + step);

                CoraContext.autoReport.handleSwitches();

                SearchButtonEventHandler.startSearch();

            } else {

                LogUtil.debug("#### NULL TEST FILE IN STEP 1 #### ");

            }

            step += 1;

        } else if (step == 2) {

            // search has finished so correlate
            if (CoraContext.autoReport != null) {

                LogUtil.debug("#### TEST RUNNING ####  step: " + step);
                // Correlation is fired 7 s after the search was started; that spacing is the only
                // link to the search's progress.
                CoraContext.correlateFactorsButton.fire();

            } else {

                LogUtil.debug("#### NULL TEST FILE IN STEP 2 #### ");

            }

            step += 1;

        } else if (step == 3) {

            LogUtil.debug("#### TEST END ####  step: " + step);

            timeline.stop();

            step += 1;

        }
    }

}
