/*
 * Wraps NetworkUtil.doNetworkCheck in a JavaFX Task so the check runs off the caller's thread and
 * returns true.
 */
package cora.tasks;

import cora.util.NetworkUtil;

import javafx.concurrent.Task;

public class MasterAggregateTask {

    public Task createWorker() {

        return new Task() {
            @Override
            protected Object call() throws Exception {

                NetworkUtil.doNetworkCheck();

                return true;

            }

        };

    }

}
