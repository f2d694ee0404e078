/*
 * Static helpers for a recommendation pipeline. They copy a bundled asset out to a file, turn a
 * timestamp into a ten-minute slot and a Monday-based weekday index, fuse up to four ranked
 * package lists by summed reciprocal rank, and encode text as fixed-length character ids. The
 * helpers share no state; mergeRankings relies on accumulateRankScores filling one score map
 * before the sort.
 */
package app.recmodel;

import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class ModelUtils {
    /**
     * Streams the asset in 1024-byte chunks into targetPath, creating or truncating that file. An
     * IOException is only logged, and the method then returns normally; any other throwable closes
     * both streams and propagates.
     */
    public static void copyAssetToFile(Resources resources, String source, String targetPath) {
        File targetFile = new File(targetPath);
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = resources.getAssets().open(source);
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer);
                if (length == -1) break;
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            // With no finally block, each exit path closes both streams itself; this is the
            // success path.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("AppPredict", "fileOutputStream close error", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("AppPredict", "inputStream close error", e);
                }
            }
        } catch (IOException e2) {
            Log.e("AppPredict", "init file error", e2);
            // Either stream may still be null here, e.g. when opening the asset failed before the
            // output file was created.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("AppPredict", "fileOutputStream close error", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("AppPredict", "inputStream close error", e);
                }
            }
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("AppPredict", "fileOutputStream close error", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("AppPredict", "inputStream close error", e);
                }
            }
            throw th;
        }
        // Runs after success and after a logged IOException alike; File.setReadable(true) grants
        // read permission to the owner only.
        targetFile.setReadable(true);
    }

    /**
     * Splits the day into 144 ten-minute slots, 0 to 143, in the default time zone; e.g. 14:37
     * gives 14 * 6 + 37 / 10 = 84 + 3 = 87.
     */
    public static int getTimeSlot(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteBucket = calendar.get(Calendar.MINUTE) / 10;
        return hour * 6 + minuteBucket;
    }

    /**
     * Maps Calendar's Sunday-first DAY_OF_WEEK to a Monday-first index 0 to 6 in the default time
     * zone; e.g. a Sunday gives 6 rather than Calendar.SUNDAY's value of 1.
     */
    public static int getWeekdayIndex(long timeMillis) {
        Date date = new Date(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
            default:
                return dayOfWeek;
        }
    }

    /**
     * Fuses up to four ranked lists: each list adds 1/(rank+1) per key over its first 50 items,
     * and null lists add nothing. E.g. a key first in list1 and second in list2 scores 1 + 0.5 =
     * 1.5, while a key only first in list3 scores 1.0. The keys are then ordered by
     * EntryValueComparator and returned without their scores.
     */
    public static List mergeRankings(List list1, List list2, List list3, List list4) {
        HashMap<String, Float> scoreMap = new HashMap<>();
        accumulateRankScores(list1, scoreMap);
        accumulateRankScores(list2, scoreMap);
        accumulateRankScores(list3, scoreMap);
        accumulateRankScores(list4, scoreMap);

        List<Map.Entry<String, Float>> sorted = new ArrayList<>(scoreMap.entrySet());
        Collections.sort(sorted, new EntryValueComparator());

        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Float> entry : sorted) {
            result.add(entry.getKey());
        }
        return result;
    }

    /**
     * Items are cast to String, so any other element type throws ClassCastException. A key
     * repeated within one list is credited at each of its positions, and a key already mapped to
     * null counts up from 0.
     */
    public static void accumulateRankScores(List list, HashMap<String, Float> scoreMap) {
        if (list == null) return;
        int limit = Math.min(list.size(), 50);
        for (int i = 0; i < limit; i++) {
            String key = (String) list.get(i);
            float newScore = 1.0f / (i + 1);
            if (scoreMap.containsKey(key)) {
                Float existing = scoreMap.get(key);
                if (existing == null) {
                    existing = 0.0f;
                }
                newScore += existing;
            }
            scoreMap.put(key, newScore);
        }
    }

    /**
     * Produces exactly 30 ids from the first 30 characters, lower-cased with Locale.ROOT and each
     * looked up as a one-character string. Later characters are dropped and unused tail slots stay
     * 0; e.g. "Ab" yields id("a"), id("b") and 28 zeros. The dictionary must map "<unk>" if any
     * character is unmapped, or unboxing the null lookup throws NullPointerException.
     */
    public static int[] encodeChars(String input, HashMap<String, Integer> dictionary) {
        int[] encoded = new int[30];
        String normalized = input.toLowerCase(Locale.ROOT);
        for (int i = 0; i < Math.min(normalized.length(), 30); i++) {
            String key = String.valueOf(normalized.charAt(i));
            if (dictionary.containsKey(key)) {
                encoded[i] = dictionary.get(key);
            } else {
                encoded[i] = dictionary.get("<unk>");
            }
        }
        return encoded;
    }

    /**
     * Orders entries by Float value, highest first, by comparing b to a; e.g. 0.9 sorts before
     * 0.4. Non-Float values throw ClassCastException.
     */
    public static int comparePkgScoreDesc(Map.Entry a, Map.Entry b) {
        return ((Float) b.getValue()).compareTo((Float) a.getValue());
    }
}
