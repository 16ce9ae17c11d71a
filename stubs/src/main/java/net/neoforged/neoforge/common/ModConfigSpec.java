/*
 * Stand-in for NeoForge's ModConfigSpec (net.neoforged.neoforge.common): a mod's config values,
 * built with a Builder, loaded from and saved to a simple "key = value" file. Written from the
 * mod's calls.
 */
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of config values. Values can be read only once the spec is loaded (the ModContainer does
 * that when the config is registered); before that {@code get()} throws.
 */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** The values, in the order they were defined. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Whether {@link #load} has run. */
    public boolean isLoaded() {
        return file != null;
    }

    /**
     * Reads the values from {@code file} ("key = value" lines; '#' starts a comment). A missing or
     * unreadable entry takes its default. The file is then written back so it lists every value.
     */
    public synchronized void load(Path file) {
        Map<String, String> read = new HashMap<>();
        if (Files.isRegularFile(file)) {
            try {
                for (String line : Files.readAllLines(file)) {
                    int eq = line.indexOf('=');
                    if (line.isBlank() || line.strip().startsWith("#") || eq < 0) continue;
                    String raw = line.substring(eq + 1).strip();
                    if (raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) {
                        raw = raw.substring(1, raw.length() - 1);
                    }
                    read.put(line.substring(0, eq).strip(), raw);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read config " + file, e);
            }
        }
        for (ConfigValue<?> v : values) v.load(read.get(v.path));
        this.file = file;
        save();
    }

    /** Writes every value to the loaded file. */
    public synchronized void save() {
        if (file == null) throw new IllegalStateException("Cannot save config before loading");
        StringBuilder out = new StringBuilder();
        for (ConfigValue<?> v : values) {
            for (String c : v.comment) out.append("# ").append(c).append('\n');
            out.append(v.path).append(" = ").append(v.written()).append("\n\n");
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't write config " + file, e);
        }
    }

    /** Builds a spec: each define takes the comment given just before it. */
    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        /** The comment for the next value defined. */
        public Builder comment(String... lines) {
            this.comment = lines.clone();
            return this;
        }

        /** A true/false value. */
        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, comment, defaultValue));
        }

        /** A value that is one of an enum's constants. */
        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            return add(new EnumValue<>(path, comment, defaultValue));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }

        /** The spec holding every value defined so far. */
        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    /** One value: its key, comment, default and current value. */
    public abstract static class ConfigValue<T> {
        private final String path;
        private final String[] comment;
        private final T defaultValue;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, String[] comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        /** The current value; throws before the config is loaded. */
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        /** Changes the value in memory; {@link #save()} writes it. */
        public void set(T value) {
            this.value = value;
        }

        /** Writes the whole config file. */
        public void save() {
            if (spec == null) throw new IllegalStateException("Value not built into a spec");
            spec.save();
        }

        public String getPath() {
            return path;
        }

        /** Takes the text read from the file, or the default when it is absent or invalid. */
        void load(String text) {
            T parsed = null;
            try {
                parsed = text == null ? null : parse(text);
            } catch (IllegalArgumentException ignored) {
                // an invalid entry falls back to the default
            }
            value = parsed != null ? parsed : defaultValue;
        }

        /** The value as written to the file. */
        String written() {
            return String.valueOf(value);
        }

        /** Reads a value from its file text; null or IllegalArgumentException when invalid. */
        abstract T parse(String text);
    }

    /** A true/false value. */
    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String[] comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        Boolean parse(String text) {
            return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
        }
    }

    /** A value that is one constant of an enum; written in quotes. */
    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(String path, String[] comment, E defaultValue) {
            super(path, comment, defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        E parse(String text) {
            return Enum.valueOf(type, text);
        }

        @Override
        String written() {
            return "\"" + super.written() + "\"";
        }
    }
}
