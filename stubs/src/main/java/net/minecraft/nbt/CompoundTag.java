/*
 * Stand-in for Minecraft's CompoundTag (net.minecraft.nbt): named saved-data values. Written from
 * the mod's calls.
 */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Values by name: strings, numbers, booleans, UUIDs and nested tags. A getter answers the type's
 * empty value (0, "", false, a new empty tag) when the name is missing or holds another type.
 */
public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> getAllKeys() { return values.keySet(); }

    public boolean contains(String key) { return values.containsKey(key); }

    public void remove(String key) { values.remove(key); }

    /** Puts a nested tag; returns the previous value when it was a tag. */
    public Tag put(String key, Tag value) {
        Object old = values.put(key, value);
        return old instanceof Tag t ? t : null;
    }

    public void putString(String key, String value) { values.put(key, value); }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public void putUUID(String key, UUID value) { values.put(key, value); }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    public int getInt(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b ? b : getInt(key) != 0;
    }

    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }

    /** The UUID under key; fails when there is none, as the game's does. */
    public UUID getUUID(String key) {
        if (values.get(key) instanceof UUID id) return id;
        throw new IllegalArgumentException("No UUID under " + key);
    }

    /** The nested tag under key; a new empty one (not stored) when there is none. */
    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    /** A deep copy: nested tags are copied too. */
    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof Tag t ? t.copy() : v));
        return c;
    }

    /**
     * Writes the tag in a binary form: per value a kind byte (1 boolean, 3 int, 8 string, 10 tag,
     * 11 UUID), the name and the value; a 0 byte ends it.
     */
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            int kind = v instanceof Boolean ? 1 : v instanceof Integer ? 3
                    : v instanceof String ? 8 : v instanceof CompoundTag ? 10 : 11;
            out.writeByte(kind);
            out.writeUTF(e.getKey());
            switch (kind) {
                case 1 -> out.writeBoolean((Boolean) v);
                case 3 -> out.writeInt((Integer) v);
                case 8 -> out.writeUTF((String) v);
                case 10 -> ((CompoundTag) v).write(out);
                default -> {
                    out.writeLong(((UUID) v).getMostSignificantBits());
                    out.writeLong(((UUID) v).getLeastSignificantBits());
                }
            }
        }
        out.writeByte(0);
    }

    /** Reads a tag written by {@link #write}. */
    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag t = new CompoundTag();
        for (int kind = in.readByte(); kind != 0; kind = in.readByte()) {
            String key = in.readUTF();
            t.values.put(key, switch (kind) {
                case 1 -> in.readBoolean();
                case 3 -> in.readInt();
                case 8 -> in.readUTF();
                case 10 -> read(in);
                case 11 -> new UUID(in.readLong(), in.readLong());
                default -> throw new IOException("Bad tag kind " + kind);
            });
        }
        return t;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
