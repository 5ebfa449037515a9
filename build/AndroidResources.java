/*
 * Unpacks library AARs into class folders and resource folders, then runs aapt over those
 * resources and the app's own. main walks TARGET/aar/main in sorted order. unpack pulls each AAR's
 * classes.jar apart through unpackJar, copies its res/ entries and reads the package from its
 * manifest. Only AARs that yield both a package and a res/ folder reach the aapt command, as an
 * extra -S folder and an --extra-packages name. TARGET/aar/test AARs only feed test-classes. A
 * non-zero aapt exit fails the run.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) as a single-file program:
 * java build/AndroidResources.java BASEDIR TARGET FRAMEWORK_RES_APK
 *
 * Unpacks the library AARs that Maven copied to TARGET/aar/main (their classes into
 * TARGET/classes, their res/ beside them) and TARGET/aar/test (classes into TARGET/test-classes),
 * then runs aapt over the app's own res/ and assets/ plus the libraries' res/, writing R classes
 * with final ids for the app and each library package to TARGET/generated-sources/r and the
 * resources apk that Robolectric reads to TARGET/resources.ap_.
 */
public class AndroidResources {

    /**
     * Applied to the manifest decoded as UTF-8 text; only the first package="..." match counts.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String frameworkRes = args[2];

        // The two lists grow together, one entry each per kept AAR.
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (File aar : aars(target.resolve("aar/main"))) {
            // Each AAR gets its own resource folder, named after the AAR file. All classes share
            // one folder, so a class path found in two AARs keeps the copy from the later AAR in
            // sort order.
            Path res = target.resolve("aar/res").resolve(aar.getName());
            String pkg = unpack(aar, target.resolve("classes"), res);
            // An AAR with no package or no res/ folder still has its classes unpacked but adds
            // nothing to the aapt command.
            if (pkg != null && Files.isDirectory(res.resolve("res"))) {
                resDirs.add(res.resolve("res").toString());
                packages.add(pkg);
            }
        }
        for (File aar : aars(target.resolve("aar/test"))) {
            // A null resDir skips the res/ entries, and the returned package is not needed here.
            unpack(aar, target.resolve("test-classes"), null);
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -f overwrites old output, -m writes each R class under its package path inside -J, and
        // --auto-add-overlay lets the later -S folders add resources the app's folder lacks. aapt
        // scans -S folders left to right and the first match wins, so the app's own res/ is listed
        // first.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // aapt takes the packages joined by ':' and writes an R class for each, with the same
            // ids as the app's R.
            cmd.add(String.join(":", packages));
        }
        // -I links against the framework resources so android: references resolve, and -F names
        // the resources apk that is written.
        cmd.addAll(Arrays.asList("-A", base.resolve("src/main/assets").toString(),
                "-I", frameworkRes,
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output and errors to the build's console.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        int code = aapt.waitFor();
        if (code != 0) {
            throw new IllegalStateException("aapt failed with exit code " + code);
        }
    }

    /**
     * listFiles returns null when the folder is missing, which gives an empty list. Sorting by
     * path makes the unpack order, and so which duplicate class wins, the same on every run.
     */
    private static List<File> aars(Path dir) {
        File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".aar"));
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    /**
     * Writes the AAR's classes.jar entries into classesDir and, when resDir is given, its res/
     * folder under resDir. Returns the package its manifest names.
     */
    private static String unpack(File aar, Path classesDir, Path resDir) throws IOException {
        // Stays null when the AAR has no AndroidManifest.xml entry.
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String name = entry.getName();
                // Directory entries are skipped because each file copy creates its own parent
                // folders.
                if (entry.isDirectory()) {
                    continue;
                }
                if (name.equals("classes.jar")) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        // The nested jar is read fully into memory and then parsed as a zip of its
                        // own.
                        unpackJar(in.readAllBytes(), classesDir);
                    }
                } else if (name.equals("AndroidManifest.xml")) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        Matcher m = PACKAGE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        // A manifest without a match sets pkg back to null, so main drops the
                        // library from aapt.
                        pkg = m.find() ? m.group(1) : null;
                    }
                } else if (resDir != null && name.startsWith("res/")) {
                    // The entry name keeps its "res/" prefix, so files land under resDir/res, the
                    // folder main checks for.
                    copy(zip.getInputStream(entry), resDir.resolve(name));
                }
            }
        }
        return pkg;
    }

    /**
     * Each Files.copy reads only the current entry of the ZipInputStream, up to the next entry.
     * META-INF entries are never written, so only the jar's class and resource files reach dir.
     */
    private static void unpackJar(byte[] jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
                    Path out = dir.resolve(entry.getName());
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void copy(InputStream in, Path out) throws IOException {
        // The stream comes from the caller and is closed here, even when the copy fails.
        try (in) {
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
