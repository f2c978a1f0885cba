/*
 * Runs tasks on a shared fixed-size pool of daemon threads and lets each submission name any
 * thread the pool creates for it.
 */
package cora.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

    public class ExecUtil {

        private static String threadName = "ExecUtil";

        /**
         * The name sits in a static field that the thread factory reads during exe.execute, so it
         * only labels a thread created by this call. Once the pool is full, later tasks run on
         * threads that already have names.
         */
        public static void execute (Runnable r, String name) {
            if ( name != null && !name.trim().isEmpty() ) {
                threadName = name;
            } else {
                threadName = "ExecUtil " + r.getClass().getName();
            }
            exe.execute(r);

            // reset

            threadName = "ExecUtil";
        }

        // Daemon threads named after the current threadName
        private static Executor exe = Executors.newFixedThreadPool(PrefsUtil.getNumberOfFactorThreads(), runnable -> {
            Thread t = new Thread(runnable, threadName);
            t.setDaemon(true);
            return t;
        });

        /**
         * Tasks submitted after this call go to the new pool, sized from the current preference,
         * while tasks already queued stay on the previous pool.
         */
        public static void updateX () {
            exe = Executors.newFixedThreadPool(PrefsUtil.getNumberOfFactorThreads(), runnable -> {
                Thread t = new Thread(runnable, threadName);
                t.setDaemon(true);
                return t;
            });
        }

    }
