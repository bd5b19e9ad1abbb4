/*
 * Unpacks every AAR listed in aars.txt under the target directory into the main or test class
 * directory and stages its resources under target/android/res/N. Before staging, XML that only
 * aapt2 accepts is rewritten into a form aapt1 can link. The staged resources are then linked with
 * the app's own res and a manifest that carries the libraries' activities. aapt's R.txt supplies
 * the ids for a compiled R class per library package, and a properties file points Robolectric at
 * the merged manifest and resource APK. A stamp written as the last step makes a rerun with
 * unchanged inputs return at once, so a run that fails partway is repeated in full.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

/**
 * The Android part of the build (run by pom.xml): puts the AARs' classes on the class path, links
 * their resources with the app's through Debian's aapt, writes their R classes and Robolectric's
 * test_config.properties. Usage: java buildtools/AndroidPrep.java TARGET_DIR (run from the root).
 */
public class AndroidPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk", APP = "pro.zaldetra.m1";
    /**
     * The leading \s+ is part of the match, so removing an attribute also removes the whitespace
     * before it.
     */
    static final Pattern ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");

    public static void main(String[] args) throws Exception {
        // args[0] is required; everything this run generates, apart from classes and the test
        // config, goes under TARGET_DIR/android.
        Path target = Paths.get(args[0]).toAbsolutePath(), work = target.resolve("android");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        List<String> aarList = Files.readAllLines(target.resolve("aars.txt"));
        // The stamp is the AAR list's toString plus path@mtime listings, so an input whose bytes
        // change without a new modification time is not noticed.
        String stamp = aarList + stampOf(Paths.get("src/main/res")) + stampOf(Paths.get("src/main/AndroidManifest.xml"))
                + stampOf(Paths.get("buildtools"));
        Path stampFile = classes.resolve("android-prep.stamp");
        // The stamp lives in the classes directory, so a clean that removes classes also forces a
        // full rerun.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) return;
        // The work tree is wiped first so res/N folders left by an earlier, longer AAR list are
        // not passed to aapt below.
        deleteTree(work);

        Set<String> frameworkAttrs = new HashSet<>();
        // Collects the names of framework attributes whose dump line carries exactly that flags
        // value; only those are kept as android: attributes in the rewrites below, and every other
        // android: attribute is renamed or dropped.
        Matcher fm = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x40000000")
                .matcher(run(List.of("aapt", "dump", "resources", FRAMEWORK)));
        while (fm.find()) frameworkAttrs.add(fm.group(1));

        Map<Path, byte[]> resFiles = new LinkedHashMap<>();
        // TreeMap keeps the R classes in package order, and several AARs declaring the same
        // package merge their R.txt lines into one list.
        Map<String, List<String>> symbols = new TreeMap<>(); // library package -> its R.txt lines
        StringBuilder activities = new StringBuilder();
        // Each line reads as scope:/absolute/path.aar; a scope of "test" sends jars to
        // test-classes and any other scope to classes, and lines without that shape are skipped.
        Matcher am = Pattern.compile("(\\w+):(/\\S+\\.aar)").matcher(String.join("\n", aarList));
        // n counts every matched AAR, including ones without resources, and names its res/N
        // folder, so folder numbers follow the list order.
        for (int n = 0; am.find(); n++) {
            Path out = am.group(1).equals("test") ? testClasses : classes;
            try (ZipFile aar = new ZipFile(am.group(2))) {
                for (ZipEntry e : Collections.list(aar.entries())) {
                    String name = e.getName();
                    byte[] data = aar.getInputStream(e).readAllBytes();
                    // Jars go to the class directory, R.txt lines are filed under the AAR's
                    // manifest package, and files under res/ are queued under res/N without the
                    // res/ prefix. Folders qualified -v30 to -v99 are left out, e.g.
                    // res/values-v31/values.xml is skipped while res/values-v21/values.xml is
                    // kept.
                    if (name.equals("classes.jar") || name.matches("libs/[^/]+\\.jar")) unpackJar(data, out);
                    else if (name.equals("R.txt")) symbols.computeIfAbsent(packageOf(aar), k -> new ArrayList<>())
                            .addAll(new String(data, StandardCharsets.UTF_8).lines().toList());
                    else if (name.equals("AndroidManifest.xml")) {
                        // Takes both self-closing activity elements and ones with a body; the lazy
                        // match ends at the first closing tag.
                        Matcher m = Pattern.compile("(?s)<activity\\b[^>]*/>|<activity\\b.*?</activity>").matcher(new String(data, StandardCharsets.UTF_8));
                        while (m.find()) activities.append(m.group()).append('\n');
                    } else if (name.startsWith("res/") && !e.isDirectory() && !name.matches("res/[^/]*-v(3\\d|[4-9]\\d)\\b.*"))
                        resFiles.put(work.resolve("res/" + n).resolve(name.substring(4)), data);
                }
            }
        }

        // aapt2 -> aapt1 rewrites
        Map<String, String> macros = new HashMap<>();
        // Leading whitespace is part of the match so deleting a definition later does not leave a
        // blank line behind.
        Pattern macro = Pattern.compile("(?s)\\s*<macro name=\"(\\w+)\">(.*?)</macro>");
        // Macros are gathered from all staged files before any is rewritten, so a reference can
        // use a macro defined in another library; a later definition with the same name replaces
        // an earlier one.
        for (Map.Entry<Path, byte[]> f : resFiles.entrySet()) {
            Matcher m = macro.matcher(new String(f.getValue(), StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Map.Entry<Path, byte[]> f : resFiles.entrySet()) {
            Path p = f.getKey();
            Files.createDirectories(p.getParent());
            // Non-XML resources such as images are written unchanged.
            if (!p.toString().endsWith(".xml")) { Files.write(p, f.getValue()); continue; }
            String s = new String(f.getValue(), StandardCharsets.UTF_8);
            // Up to five rounds let a macro whose value names another macro resolve, e.g. @macro/a
            // → @macro/b → its text takes two rounds.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++)
                s = Pattern.compile("@macro/(\\w+)").matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            // values folders hold declarations and get the aapt2-to-aapt1 rewrites; every other
            // folder gets the layout-style rewrites.
            if (p.getParent().getFileName().toString().startsWith("values")) {
                s = macro.matcher(s).replaceAll("");
                // aapt1 is given an item of type id in place of a bare id element, whether
                // self-closing or empty.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
                // A percentage dimen becomes a fraction item, e.g. <dimen name="w">50%</dimen> →
                // <item type="dimen" name="w" format="fraction">50%</item>.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([-\\d.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                // Each android: attr inside a declare-styleable is cut down to a bare reference,
                // dropping its format and enum or flag children.
                s = s.replaceAll("(?s)<attr\\b[^>]*?name=\"android:(\\w+)\"[^>]*?(/>|>.*?</attr>)", "<attr name=\"android:$1\"/>");
                // Known framework attributes stay as references; any other becomes a local attr
                // named android_NAME with a wide format, so the styleable keeps an entry for it.
                s = Pattern.compile("<attr name=\"android:(\\w+)\"/>").matcher(s).replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group())
                        : "<attr name=\"android_" + r.group(1) + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>");
                // Style items that set an android: attribute the framework lacks are removed
                // whole, value included.
                s = Pattern.compile("(?s)<item name=\"android:(\\w+)\">.*?</item>").matcher(s)
                        .replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
            } else {
                // References become declarations so aapt1 creates ids used before they are
                // defined; the lookbehind leaves @+id/ alone and any @ that follows a colon or
                // word character.
                s = s.replaceAll("(?<![:+\\w])@id/", "@+id/");
                // Layout and other XML lose android: attributes the framework does not know.
                s = ATTR.matcher(s).replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
            }
            Files.writeString(p, s);
        }

        // the app's manifest with the libraries' activities, linked with all resources (app first)
        String manifest = Files.readString(Paths.get("src/main/AndroidManifest.xml")).replace("</application>", activities + "</application>");
        // The merged manifest is written where both aapt and the Robolectric config below read it.
        Files.writeString(work.resolve("AndroidManifest.xml"), manifest);
        // --output-text-symbols writes the R.txt read below into the work folder; the app's res is
        // the first -S and the libraries follow.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "-I", FRAMEWORK,
                "-M", work.resolve("AndroidManifest.xml").toString(), "-F", work.resolve("resources.ap_").toString(),
                "-J", work.resolve("gen").toString(), "--output-text-symbols", work.toString(), "-S", "src/main/res"));
        // Folders are sorted by number, not by name, so res/10 follows res/9 and the overlay order
        // stays the AAR list order.
        try (var dirs = Files.list(work.resolve("res"))) {
            dirs.sorted(Comparator.comparingInt(d -> Integer.parseInt(d.getFileName().toString())))
                    .forEach(d -> aapt.addAll(List.of("-S", d.toString())));
        }
        // aapt writes R.java into gen, which has to exist before it runs.
        Files.createDirectories(work.resolve("gen"));
        run(aapt);

        // an R class for each library package, with the ids aapt gave
        Map<String, String> ids = new HashMap<>();
        // Each R.txt line is "type class name value", e.g. "int id title 0x7f0a0001" maps "id
        // title" to 0x7f0a0001; the limit of 4 keeps a styleable's "{ ... }" value as one field.
        for (String l : Files.readAllLines(work.resolve("R.txt"))) {
            String[] w = l.split(" ", 4);
            ids.put(w[1] + " " + w[2], w[3]);
        }
        // javac arguments: output into classes, warnings off, then each generated source.
        List<String> sources = new ArrayList<>(List.of("-d", classes.toString(), "-nowarn"));
        for (Map.Entry<String, List<String>> lib : symbols.entrySet()) {
            // No R class is generated here for the app's own package.
            if (lib.getKey().equals(APP)) continue;
            Map<String, Set<String>> types = new TreeMap<>();
            for (String l : lib.getValue()) {
                String[] w = l.split(" ", 4);
                // Lines with fewer than four fields, or whose type and name the link did not
                // produce, give no field, so a library's R holds only ids aapt actually assigned.
                String value = w.length == 4 ? ids.get(w[1] + " " + w[2]) : null;
                if (value != null)
                    types.computeIfAbsent(w[1], k -> new TreeSet<>()).add("public static " + w[0] + " " + w[2] + " = " + value + ";");
            }
            // Fields are static but not final, grouped into one nested class per resource type and
            // sorted by the TreeSet.
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\npublic final class R {\n");
            types.forEach((type, fields) -> java.append("public static final class ").append(type).append(" {\n")
                    .append(String.join("\n", fields)).append("\n}\n"));
            Path src = work.resolve("r/" + lib.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(src.getParent());
            Files.writeString(src, java.append("}\n"));
            sources.add(src.toString());
        }
        // A compile failure throws before the stamp is written, so the next build repeats the
        // whole run.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, sources.toArray(new String[0])) != 0)
            throw new IllegalStateException("R classes did not compile");

        // Robolectric looks up com/android/tools/test_config.properties on the test class path.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + work.resolve("AndroidManifest.xml") + "\nandroid_resource_apk="
                + work.resolve("resources.ap_") + "\nandroid_custom_package=" + APP + "\n");
        // Written last so only a run that finished completely is skipped next time.
        Files.writeString(stampFile, stamp);
    }

    /**
     * Reads the package attribute of the AAR's manifest; without one, an empty name is returned.
     */
    static String packageOf(ZipFile aar) throws IOException {
        Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(new String(
                aar.getInputStream(aar.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : "";
    }

    /** Unpacks a jar; keeps every META-INF/*.kotlin_module (renamed on a clash) and joins service files. */
    static void unpackJar(byte[] jar, Path out) throws IOException {
        // Reads the jar from memory; directory entries are skipped because parents are created for
        // each file.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path p = out.resolve(e.getName());
                Files.createDirectories(p.getParent());
                byte[] data = in.readAllBytes();
                String name = e.getName();
                // A .kotlin_module that clashes with different bytes gets a numbered name, e.g.
                // META-INF/a.kotlin_module → a_1.kotlin_module, then a_2; identical bytes
                // overwrite in place.
                for (int i = 1; name.endsWith(".kotlin_module") && Files.exists(p) && !Arrays.equals(Files.readAllBytes(p), data); i++)
                    p = out.resolve(name.replace(".kotlin_module", "_" + i + ".kotlin_module"));
                // Ordinary files overwrite, so the last jar unpacked wins; a service file is
                // appended unless its whole text is already in the file.
                if (!name.startsWith("META-INF/services/")) Files.write(p, data);
                else if (!Files.exists(p) || !Files.readString(p).contains(new String(data, StandardCharsets.UTF_8)))
                    Files.write(p, data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        }
    }

    /**
     * A missing path gives an empty string; otherwise the walk is sorted so the same tree always
     * yields the same text.
     */
    static String stampOf(Path p) throws IOException {
        if (!Files.exists(p)) return "";
        try (var files = Files.walk(p)) {
            return files.sorted().map(f -> f + "@" + f.toFile().lastModified()).toList().toString();
        }
    }

    /**
     * Reverse order puts each file before its parent folder, so every folder is empty when it is
     * deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var files = Files.walk(p)) {
            for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    /**
     * stderr is merged into stdout and read fully before waitFor, so the child cannot block on a
     * full pipe; a failure reports the first two arguments, e.g. "aapt package failed:", with the
     * output.
     */
    static String run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd.subList(0, 2)) + " failed:\n" + out);
        return out;
    }
}
