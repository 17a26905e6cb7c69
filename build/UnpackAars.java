// Build step (run by exec-maven-plugin): unpacks each AAR that copy-dependencies put in args[0] into args[1]/<name>/,
// copies the classes of its classes.jar and libs/*.jar into args[2] (target/classes), then runs Debian's aapt to make
// R (args[3]) and the resource apk (args[4]) from the app's res/ and every AAR's res/.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class UnpackAars {
    public static void main(String[] a) throws Exception {
        Path aarDir = Paths.get(a[0]), outDir = Paths.get(a[1]), classes = Paths.get(a[2]);
        List<String> resDirs = new ArrayList<>();
        File[] aars = aarDir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(aars);
        for (File aar : aars) {
            Path dest = outDir.resolve(aar.getName().replaceAll("\\.aar$", ""));
            unzip(aar.toPath(), dest, n -> true);
            Path jar = dest.resolve("classes.jar");
            if (Files.exists(jar)) unzip(jar, classes, n -> n.endsWith(".class"));
            File[] libs = dest.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
            if (libs != null) for (File lib : libs) unzip(lib.toPath(), classes, n -> n.endsWith(".class"));
            if (Files.isDirectory(dest.resolve("res"))) resDirs.add(dest.resolve("res").toString());
        }
        Files.createDirectories(Paths.get(a[3]));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", a[3], "-F", a[4],
                "--custom-package", "com.oblaro.academiagna", "--extra-packages", a[5], "-S", "src/main/res"));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    interface Filter { boolean take(String name); }

    static void unzip(Path zip, Path dest, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
