/*
 * Stand-in for ZenteTra's WorkActivity (com.alex.test.village.brain): an activity that is the
 * villager's job. Written from the mod's calls.
 */
package com.alex.test.village.brain;

/** Doing its job; named after the task. */
public class WorkActivity extends Activity {

    /** Work on this task. */
    public WorkActivity(String task) {
        super(task);
    }
}
