/*
 * A decorative GeckoLib entity that can't be pushed, hurt or attacked, and that carries one skin
 * key in synced entity data, saved under the "Skin" tag. Its single animation controller polls
 * animate, which finds the nearest non-spectator player within NEAR blocks. Per-instance tick
 * deadlines then play a wave when a player arrives and an occasional flourish while they stay,
 * each falling back to the idle loop.
 */
package net.zentetra.menuexpander.hubnpc;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/// A static villager entity that waves at nearby players and now and then plays a special
/// animation. It can't be pushed, attacked or damaged.
public class HubNpc extends Entity implements GeoEntity {

    /// The skin keys this NPC may use. "holly" is the fallback.
    public static final java.util.Set<String> SKINS = java.util.Set.of(
            "holly", "ginny", "bram", "juniper", "barnaby", "wren", "sten", "pip",
            "crispin", "hilda", "bramble", "rowan", "lyra", "finch", "bazza");

    /// Which skin this NPC wears, synced to clients.
    static final EntityDataAccessor<String> SKIN =
            SynchedEntityData.defineId(HubNpc.class, EntityDataSerializers.STRING);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WAVE = RawAnimation.begin().thenPlay("wave").thenLoop("idle");
    private static final RawAnimation SPECIAL = RawAnimation.begin().thenPlay("special").thenLoop("idle");
    /// How close a player gets before the NPC waves at them.
    private static final double NEAR = 5.0;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /// Per-instance animation timing.
    private long nextWave;
    /**
     * These deadlines and wasNear are not saved, so they start at zero after each load and the
     * first arriving player gets a wave at once.
     */
    private long nextSpecial;
    private boolean wasNear;

    public HubNpc(EntityType<?> type, Level level) {
        super(type, level);
    }

    /// This NPC's skin key — falls back to holly for anything unknown.
    public String skin() {
        // Loading does not check the value, so an unknown key from a save stays in the data and is
        // written back unchanged, but it is reported as holly here.
        String s = entityData.get(SKIN);
        return SKINS.contains(s) ? s : "holly";
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SKIN, "holly");
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Without the tag, the defined default of holly stays.
        if (tag.contains("Skin")) entityData.set(SKIN, tag.getString("Skin"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("Skin", entityData.get(SKIN));
    }

    /**
     * It stays hit-testable for players until it is removed.
     */
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return false; }
    @Override public boolean isAttackable() { return false; }
    @Override public boolean hurt(DamageSource damageSource, float amount) { return false; }
    @Override public boolean shouldBeSaved() { return !isRemoved(); }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named main, with a 5-tick transition between animations.
        controllers.add(new AnimationController<>(this, "main", 5, this::animate));
    }

    private PlayState animate(AnimationState<HubNpc> state) {
        AnimationController<HubNpc> controller = state.getController();
        long now = level().getGameTime();

        // Wave when a non-spectator player first comes near, then flourish now and then.
        Player near = level().getNearestPlayer(this, NEAR);
        boolean playerNear = near != null && !near.isSpectator();

        // wasNear limits the wave to the call where a player first comes into range. For example,
        // arrival at tick 1000 waves, sets nextWave to 1400 and pushes nextSpecial to at least
        // somewhere from 1300 to 1599, so leaving and returning before 1400 gives no second wave.
        if (playerNear && !wasNear && now >= nextWave) {
            play(controller, WAVE);                                   // greet as they arrive
            nextWave = now + 400L;
            nextSpecial = Math.max(nextSpecial, now + 300L + level().random.nextInt(300));
        } else if (playerNear && now >= nextSpecial) {
            play(controller, SPECIAL);                                // occasional flourish
            // While someone stays near, flourishes repeat every 900 to 1799 ticks.
            nextSpecial = now + 900L + level().random.nextInt(900);
        }
        wasNear = playerNear;

        // Starts the idle loop on the first call, before any wave or flourish has been chosen.
        if (controller.getCurrentRawAnimation() == null) {
            controller.setAnimation(IDLE);
        }
        return PlayState.CONTINUE;
    }

    private static void play(AnimationController<HubNpc> controller, RawAnimation anim) {
        // Resetting first lets the same animation restart from its beginning even when it is
        // already the current one.
        controller.forceAnimationReset();
        controller.setAnimation(anim);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
