/*
 * Publishes this mod's job levels to ZenteTra. At runtime it builds a java.lang.reflect.Proxy
 * that implements ZenteTra's JobLevels.Source interface and passes it to JobLevels.register. Each
 * level call on that proxy is answered by asking MenuExpanderApi's skill tree sources in turn.
 * Both ZenteTra types are looked up by name, so a ZenteTra without them just skips the handover.
 */
package net.zentetra.menuexpander;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.core.Profession;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.zentetra.menuexpander.api.MenuExpanderApi;
import net.zentetra.menuexpander.api.SkillTreeSource;

/**
 * Hands job levels to ZenteTra through {@code com.alex.test.api.JobLevels}
 * when that class is present. Both types resolve by name at runtime, so the
 * mod still loads against a ZenteTra without them.
 */
final class JobLevelsBridge {

    private JobLevelsBridge() {
    }

    static void register() {
        final Class<?> api;
        final Class<?> source;
        try {
            api = Class.forName("com.alex.test.api.JobLevels");
            source = Class.forName("com.alex.test.api.JobLevels$Source");
        } catch (ClassNotFoundException e) {
            return; // this ZenteTra has no job level source: nothing to hand over
        }
        try {
            // The proxy is defined in the interface's own class loader so that it can implement
            // that interface. Proxy also routes hashCode, equals and toString through this
            // handler, which is why they are answered by identity here.
            Object proxy = Proxy.newProxyInstance(source.getClassLoader(), new Class[]{source},
                    (self, method, args) -> switch (method.getName()) {
                        case "level" -> level((NpcEntity) args[0], (Profession) args[1]);
                        case "hashCode" -> System.identityHashCode(self);
                        case "equals" -> self == args[0];
                        case "toString" -> "Menu Expander job levels";
                        default -> null;
                    });
            Method register = api.getMethod("register", source);
            // register is looked up as a public method taking a Source. It is invoked with a null
            // target, so it must be static.
            register.invoke(null, proxy);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            MenuExpander.LOG.warn("Couldn't hand job levels to ZenteTra's tooltips: {}", e.toString());
        }
    }

    /** One NPC's level in a job, from the first skill tree source that has
     *  one; -1 when there is none. */
    private static int level(NpcEntity npc, Profession job) {
        if (npc == null || job == null) return -1;
        // Sources are tried in the order the API returns them, and the first non-null tree
        // decides. A source that throws is skipped, so the next one still gets a chance.
        for (SkillTreeSource src : MenuExpanderApi.skillTreeSources()) {
            try {
                SkillTreeSource.Tree tree = src.tree(null, npc, job);
                if (tree == null) continue;
                return tree.level();
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
        return -1; // no source covers the job
    }
}
