/*
 * Stand-in for ZenteTra's VisitorEntity (com.alex.test.entity.visitor): a visiting merchant.
 * Written from the mod's calls.
 */
package com.alex.test.entity.visitor;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A visiting merchant. */
public class VisitorEntity extends PathfinderMob {

    public static final EntityType<VisitorEntity> TYPE = EntityType.Builder
            .<VisitorEntity>of(VisitorEntity::new, MobCategory.CREATURE).sized(0.6F, 1.95F)
            .build("visitor");

    public VisitorEntity(EntityType<? extends VisitorEntity> type, Level level) {
        super(type, level);
    }
}
