/*
 * Loads a character-to-number table from a tab-separated file. It then turns a sentence into a
 * 1×maxLength float vector by looking up each character in that table.
 */
package text.embedding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmbeddingVocab {
  public final Map<String, Float> vocab = new HashMap<>();
  public String vocabFileName = "v.txt";

  public int maxLength = 128;

  public EmbeddingVocab(String filePath) throws IOException {
    // The file name is appended directly, so filePath must end with a separator.
    filePath = filePath + vocabFileName;
    vocab.clear();
    File file = new File(filePath);
    FileInputStream fileInputStream = new FileInputStream(file);
    InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
    while (bufferedReader.ready()) {
      String[] splits = bufferedReader.readLine().split("\t");
      List<String> splitList = Arrays.asList(splits);
      // Lines that do not split into exactly two tab fields are skipped. A repeated key keeps the
      // later value, and a non-numeric value throws NumberFormatException from the constructor.
      if (splitList.size() != 2) {
        continue;
      }
      vocab.put(splitList.get(0).trim(), Float.parseFloat(splitList.get(1)));
    }
    bufferedReader.close();
  }

  public float[][] embed(String sentence) {
    float[] result = new float[maxLength];

    byte[] bytes = sentence.replace("\n", "").replace("\r", "").replace("\t", "")
        .replace(" ", "")
        .replaceAll("\\s+", "").replaceAll("\"", "").replaceAll("'", "").toLowerCase().getBytes();

    int i = 0;
    List<String> strList = new ArrayList<>();

    // Splits the bytes into characters by the UTF-8 lead byte: 0xC0-0xDF starts 2 bytes, 0xE0-0xEF
    // starts 3 and 0xF0-0xF7 starts 4. ASCII and continuation bytes count as one. For example,
    // 'Ab中' becomes 'ab中', with bytes 61 62 E4 B8 AD, giving 'a', 'b', '中'.
    while (i < bytes.length) {
      int b = bytes[i] & 0xFF;
      int offset;

      String hexString = Integer.toHexString(b);
      b = Integer.parseInt(hexString, 16);

      if (b >= 0xFC) { //11111111-11111100
        offset = 6;
      } else if (b >= 0xF8) { //11111100-11111000
        offset = 5;
      } else if (b >= 0xF0) {
        offset = 4;
      } else if (b >= 0xE0) {
        offset = 3;
      } else if (b >= 0xC0) {
        offset = 2;
      } else {
        offset = 1;
      }

      String tempStr = new String(Arrays.copyOfRange(bytes, i, i + offset), StandardCharsets.UTF_8);
      strList.add(tempStr);
      i += offset;

    }

    int total = 0;
    for (String s : strList) {
      if (total >= maxLength) {
        break;
      }
      // Characters missing from the vocab are skipped, not zero-filled, so known characters are
      // packed to the front. At most maxLength values are kept and any remaining slots stay zero.
      if (vocab.containsKey(s)) {
        result[total++] = vocab.get(s);
      }
    }

    Arrays.fill(result, total, maxLength, 0f);

    float[][] finalRes = new float[1][];
    finalRes[0] = result;

    return finalRes;
  }
}
