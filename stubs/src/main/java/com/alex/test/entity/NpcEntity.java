/*
 * Stand-in for ZenteTra's NpcEntity (com.alex.test.entity): a villager with a job, job skills,
 * an inventory and brain data. Written from the mod's calls; setters are for the loader.
 */
package com.alex.test.entity;

import com.alex.test.animation.VillagerAnimationState;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.ui.VillagerMenu;
import com.alex.test.ui.ZenteTraMenus;
import com.alex.test.ui.screen.VillagerScreen;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.core.ProfessionSkill;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** A ZenteTra villager. */
public class NpcEntity extends PathfinderMob implements GeoEntity {

    public static final EntityType<NpcEntity> TYPE = EntityType.Builder
            .<NpcEntity>of(NpcEntity::new, MobCategory.CREATURE).sized(0.6F, 1.95F)
            .build("villager");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final InventoryManager inventory = new InventoryManager();
    private final CompoundTag brainData = new CompoundTag();
    private final UUID npcId = getUUID();
    private Profession profession = Profession.NONE;
    private List<ProfessionSkill> skills = List.of();
    private VillagerAnimationState animation = VillagerAnimationState.IDLE;
    private boolean eating;

    public NpcEntity(EntityType<? extends NpcEntity> type, Level level) {
        super(type, level);
    }

    public NpcEntity(Level level) {
        this(TYPE, level);
    }

    /** ZenteTra's id for the villager; its village record is keyed by it. */
    public UUID getNpcId() {
        return npcId;
    }

    public Profession getProfession() {
        return profession;
    }

    /** Gives the villager a job; a job it has no skill in yet starts at level 1. */
    public void setProfession(Profession job) {
        profession = job;
        if (job != Profession.NONE && job != Profession.CHILD
                && skills.stream().noneMatch(s -> s.profession() == job)) {
            skills = new ArrayList<>(skills);
            skills.add(new ProfessionSkill(job, 1));
        }
    }

    public List<ProfessionSkill> getProfessionSkills() {
        return skills;
    }

    public void setProfessionSkills(List<ProfessionSkill> skills) {
        this.skills = List.copyOf(skills);
    }

    public InventoryManager getInventory() {
        return inventory;
    }

    /** The villager's live data tag (settings, presets, statuses). */
    public CompoundTag getBrainData() {
        return brainData;
    }

    /** What the villager is doing, as its status line; "" when nothing (always, here). */
    public String workStatus() {
        return "";
    }

    public VillagerAnimationState getAnimation() {
        return animation;
    }

    public void setAnimation(VillagerAnimationState animation) {
        this.animation = animation;
    }

    public boolean isEating() {
        return eating;
    }

    public void setEating(boolean eating) {
        this.eating = eating;
    }

    /** A right-click opens the villager's screen. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        ZenteTraMenus.open(sp, new VillagerMenu(ZenteTraMenus.nextId(), this, sp, false),
                (m, inv) -> new VillagerScreen(m, inv, getName()));
        return InteractionResult.SUCCESS;
    }

    /** One controller, looping the animation named after {@link #getAnimation()}. */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 5, state -> {
            state.getController().setAnimation(RawAnimation.begin()
                    .thenLoop(animation.name().toLowerCase(Locale.ROOT)));
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
