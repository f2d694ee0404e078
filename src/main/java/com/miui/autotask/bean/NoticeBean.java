/*
 * Mutable, Serializable record of a notice: title, summary, content, icon and link URLs, a package
 * name and a selected flag.
 */
package com.miui.autotask.bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the runtime computes one from the class shape, and
 * adding or removing fields can stop older serialized copies from being read.
 */
public class NoticeBean implements Serializable {
   private String content;
   private String iconUrl;
   private String linkUrl;
   private String packageName;
   /**
    * The flag defaults to false. Every field has only a plain getter and setter, with no
    * validation.
    */
   private boolean selected;
   private String summary;
   private String title;

   public String getContent() {
      return this.content;
   }

   public String getIconUrl() {
      return this.iconUrl;
   }

   public String getLinkUrl() {
      return this.linkUrl;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public String getSummary() {
      return this.summary;
   }

   public String getTitle() {
      return this.title;
   }

   public boolean isSelected() {
      return this.selected;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
   }

   public void setLinkUrl(String linkUrl) {
      this.linkUrl = linkUrl;
   }

   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public void setSummary(String summary) {
      this.summary = summary;
   }

   public void setTitle(String title) {
      this.title = title;
   }
}
