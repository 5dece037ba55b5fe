/*
 * What several merchant screens ask the server alike, each from its own AsyncTask's
 * doInBackground, and the sales-family reply they read alike: a GET whose reply comes quoted and
 * escaped (the order lists of PackagingInvoiceActivity and SOApproveActivity, the videos of
 * MerchantElearningActivity, the sales families); GetMerchSalesFamily (Key=SalesFamily), every
 * sales family with the merchant's FamilyActive flag, read by CategorySetting_new,
 * Category_SelectionActivity and MerchantSelectedCategoryActivity; and POSTMerchSalesFamily, which
 * saves the flags set in CategorySetting_new and Category_SelectionActivity.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.content.Context;
import android.util.Log;

import com.mimenia.orderbilling.Merchant_MM.Model.MerchantSelection;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MerchantRequests {

    /**
     * The reply to url without its backslashes and outer quotes; "error" when the call fails.
     */
    static String get(String url, Context parent) {
        try {
            String res = Utility.OpenconnectionOrferbilling(url, parent);
            res = res.replaceAll("\\\\", "");
            return res.replaceAll("^\"|\"$", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * GetMerchSalesFamily for the merchant: a JSON array of {CategoryId, CategoryName,
     * SubCategoryId, SubCategoryName, CatImgPath, SubCatImgPath, FamilyActive}, or "No Data",
     * "Session Expired", "error".
     */
    static String getSalesFamilies(String merchId, Context parent) {
        String URL = AnyMartData.MAIN_URL + "GetMerchSalesFamily?MerchId=" + merchId + "&Key=" + "SalesFamily" +
                "&familyid=";
        return get(URL, parent);
    }

    /**
     * One family of a POSTMerchSalesFamily body; familyActive "Y" (sold) or "N".
     */
    static JSONObject salesFamily(String merchId, String categoryId, String subCategoryId, String familyActive) throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("MerchId", merchId);
        jObj.put("CategoryId", categoryId);
        jObj.put("SubCategoryId", subCategoryId);
        jObj.put("FamilyActive", familyActive);
        return jObj;
    }

    /**
     * The POSTMerchSalesFamily body: {"jSalesFamily":[family, ...]}.
     */
    static String salesFamiliesBody(JSONArray families) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("jSalesFamily", families);
        return json.toString();
    }

    /**
     * Posts body to POSTMerchSalesFamily: the reply without quotes ("true" when saved), "error"
     * when the call fails.
     */
    static String postSalesFamilies(String body) {
        String url = AnyMartData.MAIN_URL + "POSTMerchSalesFamily";
        try {
            Object resp = Utility.OpenPostConnection(url, body);
            String responseString = resp.toString().replaceAll("\"", "");
            Log.e("Response", responseString);
            return responseString;
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Groups the families of a GetMerchSalesFamily reply by category, in the order of the reply,
     * into the index-aligned lists the expandable category adapters read: per category a map
     * (CategoryId, category_name, CatImgPath, SubcatCount, is_checked) and a MerchantSelection,
     * per subcategory a map (SubCategoryId, sub_category_name, SubCatImgPath, CatImgPath,
     * subcat_flag, ItemCount, is_checked) and a MerchantSelection.SubCategory. A subcategory is
     * ticked ("YES") when its FamilyActive is "Y", a category when every one of its subcategories
     * is. activeOnly keeps the active families only (MerchantSelectedCategoryActivity).
     */
    static void groupSalesFamilies(String json, boolean activeOnly, ArrayList<HashMap<String, String>> parentItems,
                                   ArrayList<ArrayList<HashMap<String, String>>> childItems,
                                   ArrayList<MerchantSelection> merchantSelectionArrayList) {
        parentItems.clear();
        childItems.clear();
        merchantSelectionArrayList.clear();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                String flag = jObj.getString("FamilyActive").equalsIgnoreCase("Y") ? "Y" : "N";
                if (activeOnly && flag.equals("N")) {
                    continue;
                }
                String catId = jObj.getString("CategoryId");
                String catImg = jObj.getString("CatImgPath");
                String subCatImg = jObj.getString("SubCatImgPath");
                catImg = catImg.equalsIgnoreCase("") ? "" : AnyMartData.CompanyURL + "/images/" + catImg;
                subCatImg = subCatImg.equalsIgnoreCase("") ? "" : AnyMartData.CompanyURL + "/images/" + subCatImg;

                int group = -1;
                for (int g = 0; g < parentItems.size(); g++) {
                    if (parentItems.get(g).get("CategoryId").equalsIgnoreCase(catId)) {
                        group = g;
                    }
                }
                if (group == -1) {
                    HashMap<String, String> parentMap = new HashMap<>();
                    parentMap.put("CategoryId", catId);
                    parentMap.put("category_name", jObj.getString("CategoryName"));
                    parentMap.put("CatImgPath", catImg);
                    parentItems.add(parentMap);
                    childItems.add(new ArrayList<HashMap<String, String>>());
                    merchantSelectionArrayList.add(new MerchantSelection());
                    group = parentItems.size() - 1;
                }

                HashMap<String, String> childMap = new HashMap<>();
                childMap.put("SubCategoryId", jObj.getString("SubCategoryId"));
                childMap.put("sub_category_name", jObj.getString("SubCategoryName"));
                childMap.put("SubCatImgPath", subCatImg);
                childMap.put("CatImgPath", catImg);
                childMap.put("subcat_flag", flag);
                // Shown by SelectedCategoriesExpandableListAdapter; the reply has no item count.
                childMap.put("ItemCount", "");
                childMap.put("is_checked", flag.equalsIgnoreCase("Y") ? "YES" : "NO");
                childItems.get(group).add(childMap);

                MerchantSelection.SubCategory subCategory = new MerchantSelection.SubCategory();
                subCategory.setpSubCatName(jObj.getString("SubCategoryName"));
                subCategory.setSubCatImgPath(subCatImg);
                subCategory.setIsCheck(childMap.get("is_checked"));
                merchantSelectionArrayList.get(group).getmSubCategoryList().add(subCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A category is ticked when every one of its subcategories is, as the adapters keep it.
        for (int g = 0; g < parentItems.size(); g++) {
            String checked = "YES";
            for (HashMap<String, String> child : childItems.get(g)) {
                if (!child.get("is_checked").equalsIgnoreCase("YES")) {
                    checked = "NO";
                }
            }
            parentItems.get(g).put("is_checked", checked);
            parentItems.get(g).put("SubcatCount", String.valueOf(childItems.get(g).size()));
            merchantSelectionArrayList.get(g).setIsCheck(checked);
        }
    }
}
