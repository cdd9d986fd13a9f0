/*
 * Keeps a map from book-and-chapter keys to audio paths, stored as lines of key, tab and path in a
 * file named fcbh in the app's private files directory. getAudioPath loads that file on first use.
 * put changes only the in-memory map, and save rewrites the whole file from it. put needs load or
 * getAudioPath to run first, because the map starts as null.
 */
package org.renvaren.app.android.scripture.audio;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Reference;

public class AudioPathIndex {

    private Context context;
    private Map<String, String> index = null;

    public AudioPathIndex(Context context) {
        this.context = context;
    }

    private String buildKey(Reference ref, Chapter chapter) {
        // The key is the book id, a dot, and the chapter number padded to width 2 as Chapter
        // formats it.
        return ref.getId() + "." + chapter.getPaddedChapterNumber(2);
    }

    private String getIndexFilePath() {
        // This is the same file that save writes through openFileOutput, which places files in
        // getFilesDir.
        return context.getFilesDir().getPath() + "/fcbh";
    }

    public String getAudioPath(Reference ref, Chapter chapter) {
        if (index == null) {
            load();
        }
        return index.get(buildKey(ref, chapter));
    }

    public void load() {
        String path = getIndexFilePath();
        String line;

        // The map is replaced before reading, so a missing or unreadable file leaves an empty
        // index and getAudioPath does not try to load again.
        index = new HashMap<String, String>();
        try {
            @SuppressWarnings("resource")
            InputStream is = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            // Both groups are greedy, so a line is split at its last tab: "a\tb\tc" gives key
            // "a\tb" and value "c". Lines without a tab are skipped.
            Pattern pat = Pattern.compile("(.*)\t(.*)");
            while ((line = reader.readLine()) != null) {
                Matcher m = pat.matcher(line);
                if (m.find()) {
                    index.put(m.group(1), m.group(2));
                }
            }
            is.close();
        } catch (IOException e) {
            // an unreadable index file is ignored
        }
    }

    public void put(Reference ref, Chapter chapter, String path) {
        index.put(buildKey(ref, chapter), path);
    }

    public void save() {
        Iterator<Map.Entry<String, String>> it;

        try {
            FileOutputStream outputStream;
            outputStream = context.openFileOutput("fcbh", Context.MODE_PRIVATE);
            it = index.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // Writes one line per entry in the key, tab, value format that load parses.
                outputStream.write((entry.getKey() + "\t" + entry.getValue() + "\n").getBytes());
            }
            outputStream.close();
        } catch (Exception e) {
            // saving the index is best effort
        }
    }

}
