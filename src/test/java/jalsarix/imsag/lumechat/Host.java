package jalsarix.imsag.lumechat;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import standin.ConsoleServer;

/**
 * Drives the console host as a server would, and returns everything it printed.
 */
final class Host {
    private Host() {
    }

    /**
     * Each String is a console line; a Runnable among them runs between two lines.
     */
    static String run(File plugins, Object... lines) throws Exception {
        Iterator<Object> next = List.of(lines).iterator();
        BufferedReader in = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                while (next.hasNext()) {
                    Object line = next.next();
                    if (line instanceof Runnable action) {
                        action.run();
                    } else {
                        return (String) line;
                    }
                }
                return null;
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ConsoleServer.run(plugins, in, new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    /**
     * True when a line that the player (or "console") received holds the text.
     */
    static boolean received(String out, String player, String text) {
        return out.lines().anyMatch(line -> line.startsWith("[" + player + "] ") && line.contains(text));
    }

    /**
     * Writes a settings file into the data folder, taken from there or else from the jar, with
     * each text replaced by the one after it.
     */
    static void edit(File plugins, String name, String... replacements) {
        File file = new File(plugins, "LumeChat/" + name);
        try (InputStream jar = Host.class.getClassLoader().getResourceAsStream(name)) {
            String text = file.exists() ? Files.readString(file.toPath()) : new String(jar.readAllBytes(), UTF_8);
            for (int i = 0; i < replacements.length; i += 2) {
                text = text.replace(replacements[i], replacements[i + 1]);
            }
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
