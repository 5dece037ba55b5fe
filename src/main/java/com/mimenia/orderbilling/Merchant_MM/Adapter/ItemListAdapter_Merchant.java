package com.mimenia.orderbilling.Merchant_MM.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.Merchant_MM.MerchantItemListActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.AllCatSubcatItems;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The merchant's price list rows (MerchantItemListActivity): item, brand, MRP, selling rate,
 * order limits and stock. The "sold" box flips the item's Not_Sold flag and the "out of stock" box
 * its OutOfStock flag; both post that one item through the host, and the edit icon opens the
 * host's edit dialog. arrayList is the shown list and arrayList1 a copy of every item, which
 * filter and filterBrand rebuild the shown list from.
 */
public class ItemListAdapter_Merchant extends BaseAdapter {

    private Context parent;
    private LayoutInflater mInflater;
    private ArrayList<AllCatSubcatItems> arrayList;
    private ArrayList<AllCatSubcatItems> arrayList1;

    /**
     * An empty adapter, so the host's search and brand filters can run before its list loads.
     */
    public ItemListAdapter_Merchant() {
        this.arrayList = new ArrayList<AllCatSubcatItems>();
        this.arrayList1 = new ArrayList<AllCatSubcatItems>();
    }

    public ItemListAdapter_Merchant(Context context, ArrayList<AllCatSubcatItems> arrayList) {
        this.parent = context;
        this.arrayList = arrayList;
        this.arrayList1 = new ArrayList<AllCatSubcatItems>();
        this.arrayList1.addAll(arrayList);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.merchant_itemlist_row, group, false);
            holder = new ViewHolder();
            holder.imgitm = (ImageView) convertView.findViewById(R.id.imgitm);
            holder.txtitemname = (TextView) convertView.findViewById(R.id.txtitemname);
            holder.txtbrand = (TextView) convertView.findViewById(R.id.txtbrand);
            holder.txtmrp = (TextView) convertView.findViewById(R.id.txtmrp);
            holder.txtsellrate = (TextView) convertView.findViewById(R.id.txtsellrate);
            holder.txtminmax = (TextView) convertView.findViewById(R.id.txtminmax);
            holder.chksold = (CheckBox) convertView.findViewById(R.id.chksold);
            holder.chkoutofstock = (CheckBox) convertView.findViewById(R.id.chkoutofstock);
            holder.imgedit = (ImageView) convertView.findViewById(R.id.imgedit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AllCatSubcatItems item = arrayList.get(position);
        String content = String.valueOf(item.getContent()).replaceAll("\\.0$", "");
        String pack = String.valueOf(item.getPackOfQty());
        // A pack of 0 or 1 is one item ("Rice, 5 kg"); any other pack is a combo ("Rice, combo 5
        // kg x 6"), as in the host's image caption.
        if (pack.equalsIgnoreCase("0") || pack.equalsIgnoreCase("1") || pack.equalsIgnoreCase("0.0")
                || pack.equalsIgnoreCase("1.0") || pack.equalsIgnoreCase("") || pack.equalsIgnoreCase("null")) {
            holder.txtitemname.setText(item.getItemName() + ", " + content + " " + item.getUOMcode());
        } else {
            holder.txtitemname.setText(item.getItemName() + ", " + parent.getResources().getString(R.string.combo1)
                    + " " + content + " " + item.getUOMcode() + " x " + pack);
        }
        holder.txtbrand.setText(item.getBrand());
        holder.txtmrp.setText("MRP : " + String.format("%.2f", item.getMRPPrice()) + " \u20B9");
        holder.txtsellrate.setText("Rate : " + String.format("%.2f", item.getSPPrice()) + " \u20B9");
        holder.txtminmax.setText("Min : " + item.getMinQty() + "   Max : " + item.getMaxQty());

        // Not_Sold "Y" means the merchant does not sell the item; any other value shows it sold.
        holder.chksold.setChecked(!"Y".equalsIgnoreCase(item.getNot_Sold()));
        holder.chkoutofstock.setChecked("Y".equalsIgnoreCase(item.getOutOfStock()));

        if (item.getItemImgPath() != null && !item.getItemImgPath().equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(item.getItemImgPath()).into(holder.imgitm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getSubCatImgPath() != null && !item.getSubCatImgPath().equalsIgnoreCase("")) {
            try {
                Picasso.with(parent).load(item.getSubCatImgPath()).into(holder.imgitm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Picasso.with(parent).cancelRequest(holder.imgitm);
            holder.imgitm.setImageDrawable(null);
        }

        holder.chksold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setNot_Sold(holder.chksold.isChecked() ? "N" : "Y");
                if (parent instanceof MerchantItemListActivity) {
                    ((MerchantItemListActivity) parent).getDataOnUnCheck_Check(position);
                }
            }
        });

        holder.chkoutofstock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setOutOfStock(holder.chkoutofstock.isChecked() ? "Y" : "N");
                if (parent instanceof MerchantItemListActivity) {
                    ((MerchantItemListActivity) parent).savePriceList("fromIndi", position);
                }
            }
        });

        holder.imgedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent instanceof MerchantItemListActivity) {
                    ((MerchantItemListActivity) parent).EditProductList(position, arrayList);
                }
            }
        });

        holder.imgitm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent instanceof MerchantItemListActivity) {
                    ((MerchantItemListActivity) parent).expandImage(String.valueOf(item.getItemImgPath()), item.getItemName(),
                            String.valueOf(item.getBrand()), String.valueOf(item.getContent()).replaceAll("\\.0$", ""),
                            String.valueOf(item.getUOMcode()), String.valueOf(item.getPackOfQty()));
                }
            }
        });

        return convertView;
    }

    /**
     * Case-insensitive match on item name or brand; empty text shows every item again. The host
     * gets the shown list through updateList.
     */
    public ArrayList<AllCatSubcatItems> filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arrayList1);
        } else {
            for (AllCatSubcatItems bean : arrayList1) {
                if (String.valueOf(bean.getItemName()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(bean.getBrand()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(bean);
                }
            }
        }
        notifyDataSetChanged();
        if (parent instanceof MerchantItemListActivity) {
            ((MerchantItemListActivity) parent).updateList(arrayList);
        }
        return arrayList;
    }

    /**
     * Shows only the items of one brand (the brand strip's pick), ignoring case.
     */
    public ArrayList<AllCatSubcatItems> filterBrand(String brand) {
        brand = brand.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (brand.length() == 0) {
            arrayList.addAll(arrayList1);
        } else {
            for (AllCatSubcatItems bean : arrayList1) {
                if (String.valueOf(bean.getBrand()).trim().toLowerCase(Locale.getDefault()).equals(brand.trim())) {
                    arrayList.add(bean);
                }
            }
        }
        notifyDataSetChanged();
        if (parent instanceof MerchantItemListActivity) {
            ((MerchantItemListActivity) parent).updateList(arrayList);
        }
        return arrayList;
    }

    /**
     * Takes back the item the host's edit dialog changed at position pos of the shown list and
     * redraws the rows.
     */
    public void updateList(ArrayList<AllCatSubcatItems> list, int pos) {
        if (list != arrayList && pos >= 0 && pos < list.size() && pos < arrayList.size()) {
            arrayList.set(pos, list.get(pos));
        }
        notifyDataSetChanged();
    }

    /**
     * The items to post: the one at position pos of the shown list, or every item for -1. The
     * list is a new one, so the host may clear it after the post without emptying this adapter.
     */
    public ArrayList<AllCatSubcatItems> getAllCatSubcatItemsList(int pos) {
        ArrayList<AllCatSubcatItems> list = new ArrayList<>();
        if (pos < 0) {
            list.addAll(arrayList1);
        } else if (pos < arrayList.size()) {
            list.add(arrayList.get(pos));
        }
        return list;
    }

    private static class ViewHolder {
        ImageView imgitm, imgedit;
        TextView txtitemname, txtbrand, txtmrp, txtsellrate, txtminmax;
        CheckBox chksold, chkoutofstock;
    }
}
