// Stand-in for FML's mod loader: reads the neoforge.mods.toml files on the class path, fills ModList, constructs each @Mod class and registers each @EventBusSubscriber class on NeoForge.EVENT_BUS.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<Class<?>> MOD_CLASSES = new ArrayList<>();
    private static boolean found;

    /**
     * On the first call, reads the mods into ModList and registers their event subscribers;
     * on every call, constructs their @Mod classes.
     */
    public static synchronized void load() throws Exception {
        if (!found) {
            for (Map<String, String> mod : tables("mods")) {
                ModList.get().add(mod.get("modId"), mod.get("version"));
                findClasses(mod.get("root"));
            }
            found = true;
        }
        for (Class<?> modClass : MOD_CLASSES) {
            // Each call builds every @Mod class again through a no-argument constructor; FML
            // builds each mod once and can pass it its event bus, container and side.
            modClass.getConstructor().newInstance();
        }
    }

    /** Reads the mod's class files without loading them, and loads only the annotated ones. */
    private static void findClasses(String root) throws Exception {
        boolean jar = root.startsWith("jar:");
        try (FileSystem fs = jar ? FileSystems.newFileSystem(Path.of(URI.create(root.substring(4, root.indexOf("!/")))), (ClassLoader) null) : null;
             Stream<Path> files = Files.walk(jar ? fs.getPath("/") : Path.of(URI.create(root)))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null) continue;
                for (AnnotationNode annotation : node.visibleAnnotations) {
                    if (annotation.desc.equals(Type.getDescriptor(Mod.class))) {
                        MOD_CLASSES.add(Class.forName(Type.getObjectType(node.name).getClassName()));
                    } else if (annotation.desc.equals(Type.getDescriptor(EventBusSubscriber.class))) {
                        // Every subscriber joins the game bus here; FML also picks by the side and
                        // bus the annotation names.
                        NeoForge.EVENT_BUS.register(Class.forName(Type.getObjectType(node.name).getClassName()));
                    }
                }
            }
        }
    }

    /** The [[name]] tables of every neoforge.mods.toml on the class path, each with the "root" it lies under. */
    static List<Map<String, String>> tables(String name) throws IOException {
        List<Map<String, String>> tables = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            String root = url.toString().substring(0, url.toString().length() - MODS_TOML.length());
            Map<String, String> table = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        table = line.equals("[[" + name + "]]") ? new HashMap<>(Map.of("root", root)) : null;
                        if (table != null) tables.add(table);
                    } else if (table != null && line.matches("\\w+\\s*=\\s*\".*\"")) {
                        table.put(line.substring(0, line.indexOf('=')).strip(), line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                    }
                }
            }
        }
        return tables;
    }
}
