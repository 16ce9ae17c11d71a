/*
 * Stand-in for ZenteTra's WorkActivity (com.alex.test.village.brain): doing its job.
 * Written from the mod's calls.
 */
package com.alex.test.village.brain;

/** Work on a task. */
public class WorkActivity extends Activity {

    public WorkActivity(String task) {
        super(task);
    }
}
