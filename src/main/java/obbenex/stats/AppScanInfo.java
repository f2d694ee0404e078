/*
 * Plain mutable record of one app's scan data. Fields start at zero or empty strings with
 * scanLevel 4, and the second constructor overrides only scanLevel.
 */
package obbenex.stats;

public class AppScanInfo {
  public long installTime = 0;
  public String packageName = "";
  public int scanCount = 0;
  public long scanTime = 0;
  public String appLabel = "";
  public int scanLevel = 4;
  public long updateTime = 0;
  public String apkPath = "";
  public String apkMd5 = "";
  public String signature = "";
  public String sourceName = "";
  public String description = "";

  public AppScanInfo() {
  }

  public AppScanInfo(int scanLevel) {
    this.scanLevel = scanLevel;
  }
}
