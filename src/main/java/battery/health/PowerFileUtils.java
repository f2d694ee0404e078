/*
 * Reads a text file into one string with its line breaks dropped. It can also parse that string as
 * an int when it is all digits, returning -1 otherwise.
 */
package battery.health;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public abstract class PowerFileUtils {
    public static int readFileAsInt(String filePath) {
        String data = readFileContent(filePath);
        if (isNumeric(data)) {
            try {
                // Content beyond Integer.MAX_VALUE passes the digit check but throws here, so -1
                // covers missing, empty, non-numeric and overflowing content.
                return Integer.parseInt(data);
            } catch (Exception e) {
                Log.e("PowerFileUtils", "readFileDataToNumber: ", e);
            }
        }
        Log.i("PowerFileUtils", "readFileDataToNumber read error!");
        return -1;
    }

    public static String readFileContent(String filePath) {
        StringBuilder data = new StringBuilder();
        // A null or empty path, or a file that does not exist, gives an empty string.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return data.toString();
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(filePath));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined without separators, so a file holding "12" and "34" on two
                // lines reads as "1234".
                data.append(line);
            }
            Log.i("PowerFileUtils", "readFileData filePath:" + filePath + ",data:" + data.toString());
        } catch (Exception e) {
            Log.e("PowerFileUtils", "readFileData error:", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    Log.e("PowerFileUtils", "readFileData error:", e);
                }
            }
        }
        return data.toString();
    }

    public static boolean isNumeric(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Signs, spaces and decimal points fail the match, so "-5" and " 42" are not numeric.
        return value.matches("\\d+");
    }
}
