/*
 * Defines the contract a bounty provider implements. view builds one player's bounty board for the
 * desk at a position, and act applies a verb to the note with the given id and returns a message.
 * A View holds Notes, and each Note may carry Details. The shorter constructors fill the missing
 * parts with the NONE constants or with -1.
 */
package net.zentetra.menuexpander.api;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public interface BountySource {

    // note states
    int OPEN = 0,
            YOURS = 1,
            YOURS_BUILDING = 2,
            TAKEN = 3,
            MEMBERS_ONLY = 4,
            FOUNDING = 5;

    // detail groups
    int GROUP_UNKNOWN = -1, GROUP_NEEDS = 0, GROUP_OUT = 1, GROUP_IMPROVE = 2, GROUP_FOUNDING = 3;

    public record View(String title, String standing, String note, List<Note> notes,
                       Standing bar, int taken, int max) {
        /**
         * Builds a view with no standing bar: bar is Standing.NONE, and taken and max are both -1.
         */
        public View(String title, String standing, String note, List<Note> notes) {
            this(title, standing, note, notes, Standing.NONE, -1, -1);
        }
    }

    public record Standing(String level, int points, int levelAt, int nextAt, String next) {
        /**
         * nextAt of -1 sets this apart from a real standing, whose next threshold is a real
         * number.
         */
        public static final Standing NONE = new Standing("", 0, 0, -1, "");
    }

    public record Note(int id, String kind, String task, String why,
                       String reward, int state, boolean urgent, String progress,
                       Details details) {
        public Note(int id, String kind, String task, String why, String reward,
                    int state, boolean urgent, String progress) {
            // A note built this way carries Details.NONE, so details() is never null.
            this(id, kind, task, why, reward, state, urgent, progress, Details.NONE);
        }
    }

    public record Details(int group, boolean membersOnly, String icon, int have, int need, int emeralds,
                          String rewardItem, int rewardCount, int standing, String ends, String where,
                          String takenBy, String action, String actionLabel) {
        /**
         * Group -1, and have and need -1, mark the details as absent.
         */
        public static final Details NONE = new Details(-1, false, "", -1, -1, 0, "",
                0, 0, "", "", "", "", "");

        // Without an action: action and its label stay empty.
        public Details(int group, boolean membersOnly, String icon, int have, int need, int emeralds,
                       String rewardItem, int rewardCount, int standing, String ends, String where,
                       String takenBy) {
            this(group, membersOnly, icon, have, need, emeralds,
                    rewardItem, rewardCount, standing, ends, where, takenBy, "", "");
        }
    }
    View view(ServerPlayer player, BlockPos deskPos);

    String act(ServerPlayer player, BlockPos deskPos, int id, String verb);
}
