/*
 * Serializable report line holding an item's category, description, quantity, unit code, content,
 * pack size and brand as strings, each with a getter and setter.
 */
package com.mimenia.orderbilling.Merchant_MM.Model;

import java.io.Serializable;

public class ItemReport implements Serializable {
	/**
	 * CategoryName, ItemDesc and Qty start as null, PackOfQty starts as the text "0", and the
	 * others start as empty strings.
	 */
	String CategoryName,ItemDesc,Qty,UOMCode="",Content="",PackOfQty="0",Brand="";

	public String getUOMCode() {
		return UOMCode;
	}

	public void setUOMCode(String uOMCode) {
		UOMCode = uOMCode;
	}

	public String getItemDesc() {
		return ItemDesc;
	}

	public void setItemDesc(String itemDesc) {
		ItemDesc = itemDesc;
	}

	public String getQty() {
		return Qty;
	}

	public void setQty(String qty) {
		Qty = qty;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * Returns "0" when never set, so callers get a parseable number rather than null.
	 */
	public String getPackOfQty() {
		return PackOfQty;
	}

	public void setPackOfQty(String packOfQty) {
		PackOfQty = packOfQty;
	}

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	
}
