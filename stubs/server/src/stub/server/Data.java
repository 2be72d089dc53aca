/*
 * Part of the stand-in server (see StubServer): its plain text data files. Every file is UTF-8,
 * one record a line, fields separated by tabs, '#' lines are comments and '-' is a blank field.
 * The server reads and writes only its data dir; on start, files missing there are copied from
 * the seed dir (stubs/server/data), so a fresh dir starts from the seed and a used one keeps the
 * users, alarms, groups and push state it gathered.
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

final class Data {
    final File dir;

    Data(File dir) {
        this.dir = dir;
    }

    /** Copies every seed file the data dir lacks. */
    void seedFrom(File seed) throws IOException {
        if (seed == null || !seed.isDirectory()) return;
        Path from = seed.toPath();
        Path to = dir.toPath();
        Files.createDirectories(to);
        if (from.toAbsolutePath().normalize().equals(to.toAbsolutePath().normalize())) return;
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else if (!Files.exists(target)) {
                    Files.copy(p, target, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    File file(String name) {
        return new File(dir, name);
    }

    boolean exists(String name) {
        return file(name).isFile();
    }

    /** The records of a file, each split on tabs with '-' read as ""; no file gives no records. */
    synchronized List<String[]> rows(String name) {
        List<String[]> out = new ArrayList<>();
        for (String line : lines(name)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            for (int i = 0; i < f.length; i++) {
                if (f[i].equals("-")) f[i] = "";
            }
            out.add(f);
        }
        return out;
    }

    /** Rewrites a file with new records, keeping its comment lines on top. */
    synchronized void write(String name, List<String[]> records) {
        List<String> out = new ArrayList<>();
        for (String line : lines(name)) {
            if (line.startsWith("#")) out.add(line);
        }
        for (String[] r : records) out.add(join(r));
        save(name, out);
    }

    synchronized void append(String name, String... record) {
        List<String> out = lines(name);
        out.add(join(record));
        save(name, out);
    }

    private List<String> lines(String name) {
        File f = file(name);
        if (!f.isFile()) return new ArrayList<>();
        try {
            return new ArrayList<>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    private void save(String name, List<String> lines) {
        File f = file(name);
        try {
            Files.createDirectories(f.getParentFile().toPath());
            File tmp = new File(f.getPath() + ".tmp");
            Files.write(tmp.toPath(), lines, StandardCharsets.UTF_8);
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + f, e);
        }
    }

    private static String join(String[] r) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < r.length; i++) {
            if (i > 0) b.append('\t');
            String v = r[i] == null ? "" : r[i].replace('\t', ' ').replace('\n', ' ');
            b.append(v.isEmpty() ? "-" : v);
        }
        return b.toString();
    }

    static String at(String[] r, int i) {
        return i < r.length ? r[i] : "";
    }
}
