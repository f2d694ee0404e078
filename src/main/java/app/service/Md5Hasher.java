/*
 * Computes the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes. An empty input, or a
 * runtime without MD5, yields an empty string.
 */
package app.service;

import kotlin.jvm.internal.StringCompanionObject;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import kotlin.text.Charsets;

public final class Md5Hasher {
  public final String md5Hex(String s) {
    Intrinsics.checkNotNullParameter(s, "s");
    if (TextUtils.isEmpty(s)) {
      return "";
    }
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] hash = md5.digest(s.getBytes(Charsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      for (byte b : hash) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        // Each of the 16 digest bytes becomes two hex digits, so a digest gives 32 characters. For
        // a negative Byte, %x adds 256 first, so -1 becomes "ff" and 10 becomes "0a".
        String format = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        sb.append(format);
      }
      String stringBuilder = sb.toString();
      Intrinsics.checkNotNullExpressionValue(stringBuilder, "sb.toString()");
      return stringBuilder;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return "";
    }
  }
}
