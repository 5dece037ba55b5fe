package com.mimenia.orderbilling.Merchant_MM.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the merchant's category selection with its subcategories; isCheck is "YES" or
 * "NO". Also read back with Gson from the "editobj" extra.
 */
public class MerchantSelection {

    String isCheck;
    List<SubCategory> mSubCategoryList = new ArrayList<>();

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public List<SubCategory> getmSubCategoryList() {
        return mSubCategoryList;
    }

    public void setmSubCategoryList(List<SubCategory> mSubCategoryList) {
        this.mSubCategoryList = mSubCategoryList;
    }

    /**
     * One subcategory of the category: its name, image and check state ("YES" or "NO").
     */
    public static class SubCategory {

        String isCheck;
        String pSubCatName;
        String SubCatImgPath;

        public String getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(String isCheck) {
            this.isCheck = isCheck;
        }

        public String getpSubCatName() {
            return pSubCatName;
        }

        public void setpSubCatName(String pSubCatName) {
            this.pSubCatName = pSubCatName;
        }

        public String getSubCatImgPath() {
            return SubCatImgPath;
        }

        public void setSubCatImgPath(String subCatImgPath) {
            SubCatImgPath = subCatImgPath;
        }
    }
}
