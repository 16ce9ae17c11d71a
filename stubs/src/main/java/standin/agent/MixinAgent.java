/*
 * Stand-in host's mixin agent: does what NeoForge's loader does when it applies the mod's mixins.
 * Started with -javaagent, it boots the real Mixin library (with AgentMixinService), adds the
 * mixin configs named in META-INF/neoforge.mods.toml, boots MixinExtras, moves Mixin to its
 * DEFAULT phase on the client side (one JVM plays both sides, so common and client mixins apply)
 * and hands every class the application loads to Mixin's transformer.
 */
package standin.agent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** The java agent that applies the mod's mixins as classes load. */
public final class MixinAgent {

    /** Packages (internal names) left alone: the JDK, Mixin, MixinExtras, ASM, libraries. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/",
        "org/objectweb/", "standin/agent/", "org/apache/", "com/google/", "org/slf4j/",
        "io/netty/", "it/unimi/", "org/joml/", "net/neoforged/bus/", "net/jodah/",
        "org/checkerframework/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
    };

    /** A {@code config = "..."} line of a {@code [[mixins]]} table. */
    private static final Pattern CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"\\s*(#.*)?");

    /** Why applying mixins failed, by class name; thrown when the class initialises. */
    private static final Map<String, Throwable> FAILURES = new ConcurrentHashMap<>();

    private MixinAgent() {
    }

    /** Boots Mixin with the mod's configs and installs the class transformer. */
    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (Phase phase : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT}) {
            MixinEnvironment.getEnvironment(phase).setSide(Side.CLIENT);
        }
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        MixinExtrasBootstrap.init();
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        IMixinTransformer transformer = ((AgentMixinService) MixinService.getService())
                .transformer();
        if (transformer == null) {
            throw new IllegalStateException("Mixin offered no transformer factory");
        }
        inst.addTransformer(new Transformer(transformer));
    }

    /** The mixin configs named by the {@code [[mixins]]} tables of each mods.toml found. */
    static Set<String> mixinConfigs() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        String toml = "META-INF/neoforge.mods.toml";
        for (URL url : Collections.list(ClassLoader.getSystemResources(toml))) {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                boolean inMixins = false;
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String text = line.strip();
                    Matcher m = CONFIG.matcher(text);
                    if (text.startsWith("[")) {
                        inMixins = text.replace(" ", "").equals("[[mixins]]");
                    } else if (inMixins && m.matches()) {
                        configs.add(m.group(1));
                    }
                }
            }
        }
        if (configs.isEmpty()) {
            throw new IllegalStateException("no [[mixins]] config in any " + toml);
        }
        return configs;
    }

    /**
     * Called by the static initialiser of a class whose mixins failed to apply: gives back
     * Mixin's error, so using the class fails with it.
     */
    public static Throwable failure(String className) {
        return FAILURES.getOrDefault(className,
                new IllegalStateException("mixins failed on " + className));
    }

    /** Hands each class the application loads to Mixin's transformer. */
    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer mixin;

        Transformer(IMixinTransformer mixin) {
            this.mixin = mixin;
        }

        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || loader == ClassLoader.getPlatformClassLoader()
                    || name == null || redefined != null || skipped(name)) {
                return null;
            }
            String className = name.replace('/', '.');
            try {
                byte[] out = mixin.transformClassBytes(className, className, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                // The JVM ignores a transformer's exception: print it, and make the class
                // throw it when it initialises, so the failed mixin can't go unnoticed.
                System.err.println("[MixinAgent] applying mixins to " + className + " failed:");
                t.printStackTrace();
                FAILURES.put(className, t);
                return failingClass(bytes);
            }
        }

        private static boolean skipped(String name) {
            for (String prefix : SKIPPED) {
                if (name.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        /** The class unchanged but for a static initialiser that throws the failure. */
        private static byte[] failingClass(byte[] bytes) {
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, 0);
            node.methods.removeIf(method -> method.name.equals("<clinit>"));
            MethodNode init = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
            init.visitLdcInsn(node.name.replace('/', '.'));
            init.visitMethodInsn(Opcodes.INVOKESTATIC, "standin/agent/MixinAgent", "failure",
                    "(Ljava/lang/String;)Ljava/lang/Throwable;", false);
            init.visitInsn(Opcodes.ATHROW);
            init.visitMaxs(1, 0);
            node.methods.add(init);
            ClassWriter writer = new ClassWriter(0);
            node.accept(writer);
            return writer.toByteArray();
        }
    }
}
