/*
 * Holds product data in plain beans: a list of product groups, each an inner list of
 * ProductListBean, and one SecondaryCardRecBean. ProductListBean adds value equality and two tests
 * of its redirect type, while SecondaryCardRecBean carries only fields with getters and setters.
 */
package com.miui.networkassistant.ui.bean;

import java.util.List;
import java.util.Objects;

public class FunctionItem {

    /**
     * Outer list of groups, inner lists of products; null until setProductList is called, and
     * neither level is checked for null or emptiness here.
     */
    private List<List<ProductListBean>> productList;

    private SecondaryCardRecBean secondaryCardRec;

    public List<List<ProductListBean>> getProductList() {
        return productList;
    }

    public SecondaryCardRecBean getSecondaryCardRec() {
        return secondaryCardRec;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getProductList.
     */
    public void setProductList(List<List<ProductListBean>> productList) {
        this.productList = productList;
    }

    /**
     * Stored as given; null is accepted and simply returned by getSecondaryCardRec.
     */
    public void setSecondaryCardRec(SecondaryCardRecBean secondaryCardRec) {
        this.secondaryCardRec = secondaryCardRec;
    }

    public static class ProductListBean {

        private String iconURL;
        /**
         * Primitive, so it reads 0 when never set; equals compares it directly.
         */
        private int index;
        private String productId;
        private String productTitle;
        private String redirectURL;
        private String redirectType;
        private String redirectTitle;

        public String getIconURL() {
            return iconURL;
        }

        public int getIndex() {
            return index;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public String getRedirectURL() {
            return redirectURL;
        }

        public String getRedirectType() {
            return redirectType;
        }

        public String getRedirectTitle() {
            return redirectTitle;
        }

        public void setIconURL(String iconURL) {
            this.iconURL = iconURL;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public void setRedirectURL(String redirectURL) {
            this.redirectURL = redirectURL;
        }

        public void setRedirectType(String redirectType) {
            this.redirectType = redirectType;
        }

        public void setRedirectTitle(String redirectTitle) {
            this.redirectTitle = redirectTitle;
        }

        /**
         * Value equality: same concrete class, same index, and matching string fields, each
         * compared null-safely by Objects.equals so two unset fields count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Uses getClass rather than instanceof, so a subclass instance never equals a
            // ProductListBean even with the same field values.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ProductListBean that = (ProductListBean) o;
            return index == that.index &&
                    Objects.equals(productId, that.productId) &&
                    Objects.equals(iconURL, that.iconURL) &&
                    Objects.equals(productTitle, that.productTitle) &&
                    Objects.equals(redirectType, that.redirectType) &&
                    Objects.equals(redirectTitle, that.redirectTitle);
        }

        @Override
        public int hashCode() {
            // Objects.hash folds the fields into one value and tolerates nulls, hashing a null
            // field as 0.
            return Objects.hash(productId, iconURL, index, productTitle, redirectType, redirectURL, redirectTitle);
        }

        /**
         * Case-sensitive exact match; redirectType must be set first, since calling this while it
         * is null throws NullPointerException. At most one of isNative and isH5 is true.
         */
        public boolean isNative() {
            return this.redirectType.equals("native");
        }

        /**
         * Same rule as isNative: exact lowercase match, and a null redirectType throws.
         */
        public boolean isH5() {
            return this.redirectType.equals("h5");
        }


    }

    /**
     * Describes one recommendation card with display text, images and a redirect target; it
     * overrides neither equals nor hashCode, so two cards with identical fields are still unequal.
     */
    public static class SecondaryCardRecBean {
        private String productId;
        private String productTitle;
        private String topSubTitle;
        private String bottomSubTitle;
        private String pictureURL;
        private String buttonDesc;
        private String redirectURL;
        private String redirectTitle;
        private String redirectType;

        public String getProductId() {
            return productId;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public String getTopSubTitle() {
            return topSubTitle;
        }

        public String getBottomSubTitle() {
            return bottomSubTitle;
        }

        public String getPictureURL() {
            return pictureURL;
        }

        public String getButtonDesc() {
            return buttonDesc;
        }

        public String getRedirectURL() {
            return redirectURL;
        }

        public String getRedirectTitle() {
            return redirectTitle;
        }

        public String getRedirectType() {
            return redirectType;
        }

        /**
         * Declared after the getters but an ordinary field like the others, null until setIconURL
         * runs.
         */
        private String iconURL;

        public String getIconURL() {
            return iconURL;
        }

        public void setIconURL(String iconURL) {
            this.iconURL = iconURL;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public void setTopSubTitle(String topSubTitle) {
            this.topSubTitle = topSubTitle;
        }

        public void setBottomSubTitle(String bottomSubTitle) {
            this.bottomSubTitle = bottomSubTitle;
        }

        public void setPictureURL(String pictureURL) {
            this.pictureURL = pictureURL;
        }

        public void setButtonDesc(String buttonDesc) {
            this.buttonDesc = buttonDesc;
        }

        public void setRedirectURL(String redirectURL) {
            this.redirectURL = redirectURL;
        }

        public void setRedirectTitle(String redirectTitle) {
            this.redirectTitle = redirectTitle;
        }

        public void setRedirectType(String redirectType) {
            this.redirectType = redirectType;
        }
    }
}
