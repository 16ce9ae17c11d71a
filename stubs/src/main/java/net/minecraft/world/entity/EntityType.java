/*
 * Stand-in for Minecraft's EntityType (net.minecraft.world.entity): a kind of entity with its
 * factory and size; the game's own types are in the entity type registry. Written from the
 * mod's calls.
 */
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its size and its name. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER =
            register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame",
            Builder.<ItemFrame>of(ItemFrame::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<WanderingTrader> WANDERING_TRADER = register(
            "wandering_trader", Builder.<WanderingTrader>of(WanderingTrader::new,
                    MobCategory.CREATURE).sized(0.6F, 1.95F));

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final String id;

    private EntityType(EntityFactory<T> factory, float width, float height, String id) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    /** Builds the game's own type and puts it in the entity type registry. */
    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.withDefaultNamespace(id), builder.build(id));
    }

    /** A new entity of this type in the level, or null for a type that can't be made. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The type's name, made from its id ("wandering_trader" reads "Wandering Trader"). */
    public Component getDescription() {
        StringBuilder b = new StringBuilder();
        for (String w : id.split("_")) {
            if (w.isEmpty()) {
                continue;
            }
            b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0)))
                    .append(w.substring(1));
        }
        return Component.literal(b.toString());
    }

    @Override
    public String toString() {
        return "EntityType[" + id + "]";
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Collects a type's settings (the category and tracking range are taken, not kept). */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory,
                MobCategory category) {
            return new Builder<>(factory);
        }

        /** A builder for a type whose entities are made elsewhere (players). */
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, width, height, id);
        }
    }
}
