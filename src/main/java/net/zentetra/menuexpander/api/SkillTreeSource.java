/*
 * Defines the contract that builds a skill tree for an NPC in a given job, as seen by one player.
 * The Tree holds the current level, milestones with their unlocks, and stats.
 */
package net.zentetra.menuexpander.api;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.core.Profession;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public interface SkillTreeSource {

    Tree tree(ServerPlayer player, NpcEntity npc, Profession job);

    public record Tree(int level, List<Milestone> milestones, List<Stat> stats) {}
    public record Milestone(int level, String title, String icon, List<Unlock> unlocks) {}
    public record Unlock(String icon, String title, String description) {}

    /**
     * A stat goes from one value to another, with a format and the level it starts at.
     */
    public record Stat(String label, String description, double from, double to, String format, int fromLevel) {}
}
