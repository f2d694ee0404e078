/*
 * Immutable holder for the advert data produced together for a game box page: two lists, a banner
 * type count, an application type count and an install-sort flag. equals, hashCode and toString
 * each cover all five fields in the same order.
 */
package com.miui.soltezo.model;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class ActiveModelResult {
  private final int applicationTypeSize;

  private final int bannerTypeSize;

  /**
   * A raw List, so the element type is not fixed here. It must be non-null, because hashCode calls
   * hashCode on it directly.
   */
  private final List cardAdvertData;

  private final List velraZoAdData;

  private final boolean isInstallSort;

  /**
   * The lists are stored as given, without copying, so later changes to them show through the
   * getters.
   */
  public ActiveModelResult(List cardAdvertData, List velraZoAdData, int bannerTypeSize, int applicationTypeSize, boolean isInstallSort) {
    this.cardAdvertData = cardAdvertData;
    this.velraZoAdData = velraZoAdData;
    this.bannerTypeSize = bannerTypeSize;
    this.applicationTypeSize = applicationTypeSize;
    this.isInstallSort = isInstallSort;
  }
  
  public final List getCardAdvertData() {
    return this.cardAdvertData;
  }
  
  public final List getVelraZoAdData() {
    return this.velraZoAdData;
  }
  
  public final int getBannerTypeSize() {
    return this.bannerTypeSize;
  }
  
  public final int getApplicationTypeSize() {
    return this.applicationTypeSize;
  }
  
  public final boolean isInstallSort() {
    return this.isInstallSort;
  }
  
  @Override
  public boolean equals(Object other) {
    Object object = other;
    if (this == object)
      return true; 
    if (!(object instanceof ActiveModelResult))
      return false; 
    ActiveModelResult activeModelResult = (ActiveModelResult)other;
    // Intrinsics.areEqual handles null and otherwise calls the list's equals, so the lists are
    // compared element by element.
    if (!Intrinsics.areEqual(this.cardAdvertData, activeModelResult.cardAdvertData))
      return false; 
    if (!Intrinsics.areEqual(this.velraZoAdData, activeModelResult.velraZoAdData))
      return false; 
    if (this.bannerTypeSize != activeModelResult.bannerTypeSize)
      return false; 
    if (this.applicationTypeSize != activeModelResult.applicationTypeSize)
      return false; 
    if (this.isInstallSort != activeModelResult.isInstallSort)
      return false; 
    return true;
  }

  @Override
  public int hashCode() {
    int cardAdvertHash = this.cardAdvertData.hashCode();
    int velraZoHash = this.velraZoAdData.hashCode();
    int bannerTypeSize = this.bannerTypeSize;
    int applicationTypeSize = this.applicationTypeSize;
    int installSortHash = Boolean.hashCode(this.isInstallSort);
    // Uses the usual multiply-by-31 combination. Example: two empty lists (hash 1 each), sizes 2
    // and 3, and false (hash 1237). This gives 1*31+1=32, then 32*31+2=994, then 994*31+3=30817,
    // then 30817*31+1237=956564.
    return ((((cardAdvertHash * 31 + velraZoHash) * 31 + bannerTypeSize) * 31 + applicationTypeSize) * 31 + installSortHash);
  }

  @Override
  public String toString() {
    List cardAdvertData = this.cardAdvertData;
    List velraZoAdData = this.velraZoAdData;
    int bannerTypeSize = this.bannerTypeSize;
    int applicationTypeSize = this.applicationTypeSize;
    boolean installSort = this.isInstallSort;
    StringBuilder stringBuilder = new StringBuilder();
    // Output is labelled GameBoxAdModel, so searches in logs should use that text.
    stringBuilder.append("GameBoxAdModel(cardAdvertData=");
    stringBuilder.append(cardAdvertData);
    stringBuilder.append(", velraZoAdData=");
    stringBuilder.append(velraZoAdData);
    stringBuilder.append(", bannerTypeSize=");
    stringBuilder.append(bannerTypeSize);
    stringBuilder.append(", applicationTypeSize=");
    stringBuilder.append(applicationTypeSize);
    stringBuilder.append(", isInstallSort=");
    stringBuilder.append(installSort);
    stringBuilder.append(")");
    return stringBuilder.toString();
  }
}
