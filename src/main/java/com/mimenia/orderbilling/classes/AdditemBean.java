/*
 * Describes one item row: category and subcategory ids and names, price, item id, item name and
 * vendor id, all kept as strings, plus a selection flag. Setters store values unchanged. The flag
 * starts false, so a new item counts as unselected until setSelected is called.
 */
package com.mimenia.orderbilling.classes;

public class AdditemBean {

	String CatName;
	String CategoryId;
	String SubCategoryId;
	String SubCatName;
	/**
	 * The price is kept as text, so callers must parse it before doing any arithmetic with it.
	 */
	String itemMrp;
	String itemmasterid;
	String itemname;
	String vendorid;

	private boolean selected = false;

	public String getItemMrp() {
		return itemMrp;
	}

	public void setItemMrp(String itemMrp) {
		this.itemMrp = itemMrp;
	}

	public String getCatName() {
		return CatName;
	}

	public void setCatName(String catName) {
		CatName = catName;
	}

	public String getSubCatName() {
		return SubCatName;
	}

	/**
	 * This is the only setter that writes the subcategory name returned by getSubCatName.
	 */
	public void setSunCatName(String subCatName) {
		SubCatName = subCatName;
	}

	public String getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	public String getSubCategoryId() {
		return SubCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		SubCategoryId = subCategoryId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getItemmasterid() {
		return itemmasterid;
	}

	public void setItemmasterid(String itemmasterid) {
		this.itemmasterid = itemmasterid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getVendorid() {
		return vendorid;
	}

	public void setVendorid(String vendorid) {
		this.vendorid = vendorid;
	}

}
