/*
 * Stand-in for Minecraft's ResourceLocation (net.minecraft.resources): a namespaced id such as
 * minecraft:paper. Written from the mod's calls.
 */
package net.minecraft.resources;

/** A namespaced id, equal by namespace and path. */
public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            // Bad characters throw IllegalArgumentException in this stub, unlike Minecraft, which
            // throws ResourceLocationException, a RuntimeException.
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in id "
                    + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    /** Reads "namespace:path" (or "path" for minecraft:path); fails on bad characters. */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        // An id starting with ':' gets an empty namespace here, unlike Minecraft, which gives it
        // the minecraft namespace.
        return colon < 0 ? withDefaultNamespace(id)
                : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    /** As parse, but null for an id that isn't valid. */
    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean valid(String s, boolean slash) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.'
                    || c == '-' || slash && c == '/';
            if (!ok) return false;
        }
        return true;
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace)
                && r.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
