/*
 * Keeps one string per file name in a pc folder under the app's files directory, reading and
 * writing the whole file at once.
 */
package battery.health;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class StringCache {
    private String path;

    public StringCache(Context context, String fileName) {
        String pcDir = context.getFilesDir().getPath()  + "/pc/";
        File file = new File(pcDir);
        // Does nothing if the folder was created or already exists. Otherwise a plain file likely
        // holds the name, so it is deleted and creation is tried again.
        if (file.mkdirs() || file.isDirectory()) {
        } else {
            file.delete();
            if (file.mkdirs() == false) {
                Log.e("StringCache", "Create dir failed " + pcDir);
            }
        }
        path = pcDir + fileName;
    }

    private String readFile(String path) {
        // A missing file reads as an empty string, as does a read that fails before any line is
        // read.
        if (!new File(path).exists()) return "";
        StringBuilder distro = new StringBuilder();
        BufferedReader reader = null;
        try {
            String s;
            reader = new BufferedReader(new FileReader(path));
            // readLine drops line breaks, so multi-line content comes back joined on one line.
            while ((s = reader.readLine()) != null) {
                distro.append(s);
            }
        } catch (FileNotFoundException f) {
            Log.e("StringCache", "", f);
        } catch (IOException e) {
            Log.e("StringCache", "", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                }
            }
        }
        return distro.toString();
    }

    /**
     * Returns false on any I/O error; an error while closing is ignored after a successful write.
     */
    private boolean writeFile(String path, String content) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(path));
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            Log.e("StringCache", "", e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {

                }
            }
        }
    }

    public String readCache() {
        return readFile(path);
    }

    public boolean writeCache(String content) {
        String path = this.path;
        // Removes the old file before writing, so the new content fully replaces it.
        new File(path).delete();
        return writeFile(this.path, content);
    }
}
