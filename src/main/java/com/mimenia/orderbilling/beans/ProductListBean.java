/*
 * Carries one product's id, name and image as unchecked strings, each null until its setter runs.
 */
package com.mimenia.orderbilling.beans;

/**
 * One product of a product list: id, name and image.
 */
public class ProductListBean {

    /**
     * These fields have package access, so code in this package can also set them without the
     * setters.
     */
    String ProductId;
    String ProductImage;
    String ProductName;

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        this.ProductId = productId;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        this.ProductImage = productImage;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }
}
