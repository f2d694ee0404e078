/*
 * Marker types for scans. Each holder class has a private constructor and one shared INSTANCE, so
 * each case can be compared by reference. Only the none holder also implements ScanTypeSubMarker.
 * ScanTypeCallback's call takes a Continuation, the shape a Kotlin suspend function has when seen
 * from Java.
 */
package com.miui.antivirus.activity;

import kotlin.coroutines.Continuation;

public interface ScanTypeMarker {
   final class ScanTypeNoneHolder implements ScanTypeMarker.ScanTypeSubMarker {
      public static final ScanTypeMarker.ScanTypeNoneHolder INSTANCE = new ScanTypeMarker.ScanTypeNoneHolder();

      private ScanTypeNoneHolder() {
      }
   }

   final class ScanTypeCloudHolder implements ScanTypeMarker {
      public static final ScanTypeMarker.ScanTypeCloudHolder INSTANCE = new ScanTypeMarker.ScanTypeCloudHolder();

      private ScanTypeCloudHolder() {
      }
   }

   interface ScanTypeSubMarker extends ScanTypeMarker {
   }

   final class ScanTypeLocalHolder implements ScanTypeMarker {
      public static final ScanTypeMarker.ScanTypeLocalHolder INSTANCE = new ScanTypeMarker.ScanTypeLocalHolder();

      private ScanTypeLocalHolder() {
      }
   }

   interface ScanTypeCallback extends ScanTypeMarker {
      Object call(Continuation continuation);
   }
}
