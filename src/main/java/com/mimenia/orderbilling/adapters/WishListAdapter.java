/*
 * Binds wish-list rows, one MyCartBean per row, into an Android list. Each row shows the name,
 * brand, seller, category, rates, limits and image, plus an editable quantity with plus and minus
 * buttons. getView inflates or reuses a row and caches its views in a ViewHolder. It fills them
 * from the bean, then attaches a TextWatcher and click listeners that write quantity, amount and
 * savings back into that bean and ask a WishlistActivity host to recompute its total. The caller's
 * list is not copied: arrayList and the static arrayListFiltered refer to it, while arrayList1
 * keeps a snapshot of its elements that filter rebuilds the shown list from. Amounts use MRP for
 * range-priced items and the selling price otherwise, and savings are MRP minus price times
 * quantity, zero for range items.
 */
package com.mimenia.orderbilling.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenia.orderbilling.MultiMerchant.CartActivity_MultiMerchant;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.customer.WishlistActivity;
import com.mimenia.orderbilling.interfaces.AddProductToCartInterface;
import com.mimenia.orderbilling.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WishListAdapter extends BaseAdapter {
    /**
     * The hosting context; it loads strings and images. Row actions reach the host through it only
     * when it is a WishlistActivity, while filter needs it to be a CartActivity_MultiMerchant.
     */
    private Context parent;
    /**
     * The caller's own list; getCount and getItem read it, and the row listeners write quantity,
     * amount and savings into its beans.
     */
    private ArrayList<MyCartBean> arrayList;
    private AddProductToCartInterface addProductToCartInterface;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, so between calls it holds the views of the row bound most
     * recently.
     */
    private ViewHolder holder;
    private String productId;
    /**
     * Snapshot of the constructor list's elements, taken once; filter rebuilds the shown list from
     * it, so items added to the adapter's list afterwards are not part of any search.
     */
    static ArrayList<MyCartBean> arrayList1;
    int minteger = 0;

    /**
     * Static and assigned the constructor's list, so it is the same object as arrayList of the
     * most recently constructed adapter; getView reads some fields through it and others through
     * arrayList, and both give the same bean at a given index.
     */
    private static ArrayList<MyCartBean> arrayListFiltered;

    /**
     * Keeps the caller's list without copying, so the quantity, amount and savings the row
     * listeners store are visible to the host that passed the list in.
     */
    public WishListAdapter(Context parent, ArrayList<MyCartBean> arrayList) {
        this.parent = parent;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(this.parent);
        arrayListFiltered = arrayList;

        // addAll copies the element references, so the snapshot shares the beans with the live
        // list but not its membership.
        arrayList1 = new ArrayList<>();
        arrayList1.addAll(arrayList);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }


    @Override
    public int getViewTypeCount() {

        // Together with getItemViewType returning the position, every row has a view type of its
        // own, so a view the ListView hands back for reuse was built for that same position.
        return getCount();

    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup arg2) {
        try {
            // A new row inflates the layout and looks up each child once; a reused row gets the
            // same holder back from its tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.cartadapter, null);
                holder = new ViewHolder();

                holder.laycard = (LinearLayout) view.findViewById(R.id.laycard);

                holder.laymrpselrate = (LinearLayout) view.findViewById(R.id.laymrpselrate);
                holder.layrangerate = (LinearLayout) view.findViewById(R.id.layrangerate);

                holder.layrangenote = (LinearLayout) view.findViewById(R.id.layrangenote);
                // The range-note layout starts hidden on a new row and nothing later in this
                // method shows it again; only txtrangenote inside it is toggled below.
                holder.layrangenote.setVisibility(View.GONE);

                holder.imgitm = (ImageView) view.findViewById(R.id.imgitm);

                holder.txtItemname = (TextView) view.findViewById(R.id.cartlist_itemname);
                holder.txtSubTotal = (TextView) view.findViewById(R.id.cartlist_subtotal);
                holder.product_qty = (EditText) view.findViewById(R.id.cartlist_qty);

                holder.textview_product_sellers = (TextView) view.findViewById(R.id.textview_product_sellers);

                holder.txtsubcategory = (TextView) view.findViewById(R.id.txtsubcategory);
                holder.txtcategory = (TextView) view.findViewById(R.id.txtcategory);
                holder.txtseller = (TextView) view.findViewById(R.id.txtseller);
                holder.txt_rate = (TextView) view.findViewById(R.id.txt_rate);
                holder.btndelete = (Button) view.findViewById(R.id.btndelete);
                holder.txtmrp = (TextView) view.findViewById(R.id.txtmrp);
                holder.txt_yousave = (TextView) view.findViewById(R.id.txt_yousave);
                holder.txtminordqty = (TextView) view.findViewById(R.id.txtminordqty);
                holder.txtmaxordqty = (TextView) view.findViewById(R.id.txtmaxordqty);
                holder.txtrange = (TextView) view.findViewById(R.id.txtrange);
                holder.txtrangenote = (TextView) view.findViewById(R.id.txtrangenote);
                holder.txtstocknote = (TextView) view.findViewById(R.id.txtstocknote);
                holder.txtdist = (TextView) view.findViewById(R.id.txtdist);
                holder.txtraterange = (TextView) view.findViewById(R.id.txtraterange);
                holder.txtuom_code = (TextView) view.findViewById(R.id.txtuom_code);
                holder.txtbrand = (TextView) view.findViewById(R.id.txtbrand);
                holder.laymrp_1 = (LinearLayout) view.findViewById(R.id.laymrp_1);
                holder.layusave_1 = (LinearLayout) view.findViewById(R.id.layusave_1);
                holder.layminmax = (LinearLayout) view.findViewById(R.id.layminmax);
                holder.laybuy1get1 = (LinearLayout) view.findViewById(R.id.laybuy1get1);

                holder.imgplus = (ImageView) view.findViewById(R.id.imgplus);
                holder.imgminus = (ImageView) view.findViewById(R.id.imgminus);
                holder.textview_product_rate = (TextView) view.findViewById(R.id.textview_product_rate);

                // The tag carries the holder so that a reused view skips all the findViewById
                // lookups above.
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A final copy of this row's view lets the listeners find its own subtotal, savings
            // and quantity views when they fire.
            final View finalConvertView = view;

            // A blank brand hides the brand line. An exception here, such as a null brand, is
            // printed and the rest of the row is still bound.
            try {
                if (arrayListFiltered.get(pos).getBrand().equalsIgnoreCase("")) {
                    holder.txtbrand.setVisibility(View.GONE);
                } else {
                    holder.txtbrand.setVisibility(View.VISIBLE);
                    holder.txtbrand.setText(arrayListFiltered.get(pos).getBrand());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // When perdigit is 0 the min/max limits are shown as whole numbers: a trailing ".0"
            // or ".00" is dropped.
            if (Integer.parseInt(arrayList.get(pos).getPerdigit()) == 0) {

                // For example a minimum stored as "12.0" shows as "12" and "5.00" as "5"; a value
                // such as "2.5" is shown as stored.
                if (arrayListFiltered.get(pos).getMinqnty().endsWith(".0")) {
                    holder.txtminordqty.setText(arrayListFiltered.get(pos).getMinqnty().replace(".0", ""));
                } else if (arrayListFiltered.get(pos).getMinqnty().endsWith(".00")) {
                    holder.txtminordqty.setText(arrayListFiltered.get(pos).getMinqnty().replace(".00", ""));
                } else {
                    holder.txtminordqty.setText(arrayListFiltered.get(pos).getMinqnty());
                }

                if (arrayListFiltered.get(pos).getMaxOrdQty().endsWith(".0")) {
                    holder.txtmaxordqty.setText(arrayListFiltered.get(pos).getMaxOrdQty().replace(".0", ""));
                } else if (arrayListFiltered.get(pos).getMaxOrdQty().endsWith(".00")) {
                    holder.txtmaxordqty.setText(arrayListFiltered.get(pos).getMaxOrdQty().replace(".00", ""));
                } else {
                    holder.txtmaxordqty.setText(arrayListFiltered.get(pos).getMaxOrdQty());
                }
            } else {
                // With a nonzero perdigit the limits are shown exactly as the bean stores them.
                holder.txtminordqty.setText(arrayListFiltered.get(pos).getMinqnty());
                holder.txtmaxordqty.setText(arrayListFiltered.get(pos).getMaxOrdQty());
            }


            // This raw value is replaced a few lines below with the Yes or No string.
            holder.txtrange.setText(arrayListFiltered.get(pos).getRange());
            String range = arrayListFiltered.get(pos).getRange();
            String dist = arrayListFiltered.get(pos).getDistance();
            holder.txtdist.setText(dist);
            // A range of "true" swaps the MRP and selling-rate block for the rate-range block and
            // shows Yes with the range note; any other value shows the MRP block, No, and hides
            // the note.
            if (range.equalsIgnoreCase("true")) {
                holder.laymrpselrate.setVisibility(View.GONE);
                holder.layrangerate.setVisibility(View.VISIBLE);
                holder.txtrange.setText(parent.getResources().getText(R.string.yes));
                holder.txtrangenote.setVisibility(View.VISIBLE);
                holder.txtrangenote.setText("" + parent.getResources().getText(R.string.rangenote));

            } else {
                holder.laymrpselrate.setVisibility(View.VISIBLE);
                holder.layrangerate.setVisibility(View.GONE);

                holder.txtrange.setText(parent.getResources().getText(R.string.no));
                holder.txtrangenote.setVisibility(View.GONE);

            }


            // A reused row still carries the watcher built for the position it showed before.
            // Removing it first keeps later edits from writing into that earlier bean and leaves
            // exactly one watcher on the field.
            if (holder.qtyWatcher != null) {
                holder.product_qty.removeTextChangedListener(holder.qtyWatcher);
            }
            // Recomputes the bean on every edit. onTextChanged stores quantity and amount, and
            // afterTextChanged then reads that amount, so the work relies on the two running in
            // that order.
            holder.qtyWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    TextView txt_subtotal = (TextView) finalConvertView.findViewById(R.id.cartlist_subtotal);
                    final EditText editText = (EditText) finalConvertView.findViewById(R.id.cartlist_qty);

                    // Blank text, or text Utilities.isParsableQty rejects, falls to the else
                    // branch and counts as quantity 0.
                    if (!s.toString().trim().equals("") && !s.toString().equals(null) && s.toString().length() != 0 && Utilities.isParsableQty(s.toString())) {

                        Float qtyys = Float.valueOf(s.toString());

                        float finalmaxordqty = Float.parseFloat(arrayListFiltered.get(pos).getMaxOrdQty());
                        float finalminordqty = Float.parseFloat(arrayListFiltered.get(pos).getMinqnty());

                        // The limit check applies only when the maximum is nonzero; a zero maximum
                        // enforces no limits at all. Out of range, only the amount is zeroed and
                        // the error shown, and the bean's quantity is left as it was. For example,
                        // with min 2 and max 10 both 12 and 1 are rejected.
                        if (((qtyys > finalmaxordqty) || (qtyys < finalminordqty)) && ((finalmaxordqty != 0F) || (finalmaxordqty != 0))) {
                            arrayListFiltered.get(pos).setAmount(0F);
                            editText.setError(parent.getResources().getString(R.string.maxordlimit));

                        } else {
                            int perdigit = Integer.parseInt(arrayList.get(pos).getPerdigit());
                            editText.setTag(arrayList.get(pos));
                            // perdigit 0 switches the keyboard to whole numbers. The input type
                            // here and the digit filter below are applied as accepted text
                            // arrives, not when the row is bound.
                            if (perdigit == 0) {
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                                Float product_qty = Float.valueOf(s.toString());
                                float productqty = Float.parseFloat(String.valueOf(product_qty));
                                arrayList.get(pos).setQnty(productqty);

                                // Range items are charged at MRP, others at the selling price;
                                // quantity 3 at price 45 gives amount 135.
                                float rateamt;
                                if (range.equalsIgnoreCase("true")) {
                                    rateamt = arrayListFiltered.get(pos).getMrp();
                                } else {
                                    rateamt = Float.parseFloat(arrayListFiltered.get(pos).getPrice());
                                }
                                float amount = Float.parseFloat(String.valueOf(product_qty)) * rateamt;
                                arrayList.get(pos).setAmount(amount);

                            } else {
                                // Fractional entry is restricted to the bean's perdigit setting.
                                // Seven is passed for the integer width, which allows seven
                                // integer digits.
                                editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, perdigit)});
                                // Same computation as the whole-number branch; only the input
                                // restriction differs.
                                Float product_qty = Float.valueOf(s.toString());


                                float productqty = Float.parseFloat(String.valueOf(product_qty));
                                arrayList.get(pos).setQnty(productqty);

                                float rateamt;
                                if (range.equalsIgnoreCase("true")) {
                                    rateamt = arrayListFiltered.get(pos).getMrp();
                                } else {
                                    rateamt = Float.parseFloat(arrayListFiltered.get(pos).getPrice());
                                }
                                float amount = Float.parseFloat(String.valueOf(product_qty)) * rateamt;
                                arrayList.get(pos).setAmount(amount);
                            }
                        }


                    } else {
                        // An empty or unparsable field counts as quantity 0 and amount 0, so the
                        // total drops this row.
                        arrayList.get(pos).setQnty(0);
                        txt_subtotal.setText("0 ");
                        arrayList.get(pos).setAmount(0);
                    }
                }

                // Runs after onTextChanged has stored the amount; it shows that amount and the
                // savings, then has the host recompute its total.
                @Override
                public void afterTextChanged(Editable editable) {

                    TextView txt_yousave = (TextView) finalConvertView.findViewById(R.id.txt_yousave);
                    TextView subtotal = (TextView) finalConvertView.findViewById(R.id.cartlist_subtotal);

                    if (!editable.toString().trim().equals("") && !editable.toString().equals(null) && editable.toString().length() != 0 && Utilities.isParsableQty(editable.toString())) {
                        // The amount is shown as Java prints a float, for example "135.0 ",
                        // without the groupIndian formatting the buttons use.
                        subtotal.setText(arrayList.get(pos).getAmount() + " ");
                        float qty = Float.parseFloat(editable.toString());
                        // Savings are MRP times quantity minus price times quantity: MRP 50, price
                        // 45 and quantity 3 give 15.00.
                        float yousave = arrayList.get(pos).getMrp() * qty - Float.parseFloat(arrayList.get(pos).getPrice()) * qty;
                        if (arrayList.get(pos).getRange().equalsIgnoreCase("true")) {
                            yousave = 0F;
                        }
                        arrayList.get(pos).setYousave(yousave);
                        txt_yousave.setText(String.format("%.2f", yousave));

                    } else {
                        // An empty or unparsable field stores quantity 0 and amount 0, and the
                        // savings formula then yields 0.
                        arrayList.get(pos).setQnty(0);
                        subtotal.setText("0");
                        arrayList.get(pos).setAmount(0F);

                        float qty = Float.parseFloat(String.valueOf(0));
                        float yousave = arrayList.get(pos).getMrp() * qty - Float.parseFloat(arrayList.get(pos).getPrice()) * qty;
                        arrayList.get(pos).setYousave(yousave);
                        txt_yousave.setText(String.format("%.2f", yousave));
                    }

                    // Only a WishlistActivity host gets its total recomputed; under any other
                    // context the bean changes are stored but not reported.
                    if (parent instanceof WishlistActivity) {
                        ((WishlistActivity) parent).calculate_total();
                    }
                }
            };
            // Added before the quantity text is written further down, so binding the row fires
            // this watcher once and recomputes amount and savings from the stored quantity.
            holder.product_qty.addTextChangedListener(holder.qtyWatcher);
            // The same field as holder.product_qty, captured from this row so the button listeners
            // keep working on the field of the row they were created for.
            final EditText edtqty_ = (EditText) view.findViewById(R.id.cartlist_qty);


            holder.imgplus.setTag(arrayList.get(pos));
            // Steps the quantity up by one within the limits, then writes quantity, amount and
            // savings into the bean and refreshes the row.
            holder.imgplus.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {

                                                      float finalmaxordqty = Float.parseFloat(arrayList.get(pos).getMaxOrdQty());
                                                      float finalminordqty = Float.parseFloat(arrayList.get(pos).getMinqnty());
                                                      edtqty_.setTag(arrayList.get(pos));

                                                      String qtyText = edtqty_.getText().toString().trim();
                                                      // Text that does not parse counts as 0 here.
                                                      float qty = Utilities.isParsableQty(qtyText) ? Float.parseFloat(qtyText) : 0F;

                                                      float productqty_value;

                                                      // A zero quantity, including a blank field, is not
                                                      // stepped up. It zeroes the amount, shows the limit
                                                      // error when the field is focusable, and the
                                                      // quantity stays 0.
                                                      if ((qty != 0F) && (qty != 0)) {

                                                          // A value outside the limits under a nonzero maximum
                                                          // resets to 0; with min 2 and max 10, a typed 15
                                                          // goes to 0.
                                                          if (((qty > finalmaxordqty) || (qty < finalminordqty)) && ((finalmaxordqty != 0F) || (finalmaxordqty != 0))) {
                                                              arrayList.get(pos).setAmount(0F);
                                                              if (edtqty_.isFocusable()) {
                                                                  edtqty_.setError(parent.getResources().getString(R.string.maxordlimit));
                                                              } else {
                                                                  edtqty_.setError(null);
                                                              }
                                                              productqty_value = 0F;

                                                          } else {
                                                              edtqty_.setError(null);
                                                              if (qty >= 0) {
                                                                  // One is added unless that would pass a nonzero
                                                                  // maximum, in which case the value stays. With max
                                                                  // 5, 4 becomes 5 and 5 stays 5. With max 0 there is
                                                                  // no ceiling, so 7 becomes 8, and 2.5 becomes 3.5.
                                                                  productqty_value = (finalmaxordqty != 0F && qty + 1 > finalmaxordqty) ? qty : qty + 1;
                                                              } else if (qty > 0) {
                                                                  productqty_value = -(qty);
                                                              } else if (qty == 0) {
                                                                  productqty_value = 0;
                                                              } else {
                                                                  productqty_value = 0;
                                                              }
                                                          }
                                                      } else {
                                                          arrayList.get(pos).setAmount(0F);
                                                          if (edtqty_.isFocusable()) {
                                                              edtqty_.setError(parent.getResources().getString(R.string.maxordlimit));
                                                          } else {
                                                              edtqty_.setError(null);
                                                          }
                                                          productqty_value = 0F;

                                                      }

                                                      // The rate is chosen as in the watcher: MRP for
                                                      // range items, selling price otherwise.
                                                      arrayList.get(pos).setQnty(productqty_value);
                                                      float rateamt;
                                                      if (arrayList.get(pos).getRange().equalsIgnoreCase("true")) {
                                                          rateamt = arrayList.get(pos).getMrp();
                                                      } else {
                                                          rateamt = Float.parseFloat(arrayList.get(pos).getPrice());
                                                      }

                                                      float amount = rateamt * productqty_value;


                                                      arrayList.get(pos).setAmount(amount);
                                                      arrayList.get(pos).getProduct_name();

                                                      TextView txt_yousave = (TextView) finalConvertView.findViewById(R.id.txt_yousave);
                                                      TextView subtotal = (TextView) finalConvertView.findViewById(R.id.cartlist_subtotal);
                                                      holder.txtSubTotal.setTag(arrayList.get(pos));

                                                      // Going through String.valueOf gives the double the
                                                      // float's short decimal form, so 0.1f becomes 0.1
                                                      // rather than 0.10000000149 before formatting.
                                                      double value = Double.parseDouble(String.valueOf(arrayList.get(pos).getAmount()));

                                                      // Zero is written as "0.00" directly, the text the
                                                      // format below also gives.
                                                      if (value == 0) {
                                                          subtotal.setText("0.00");
                                                          String zero = subtotal.getText().toString();
                                                      } else {
                                                          // Java's DecimalFormat uses only the last grouping
                                                          // size, so Utilities.groupIndian inserts the Indian
                                                          // grouping. For example, 1234567.5 formats as
                                                          // "12,34,567.50", and 0.5 as "0.50".
                                                          DecimalFormat formater = new DecimalFormat("0.00");
                                                          String formattedAmount = Utilities.groupIndian(formater, value);
                                                          subtotal.setText(formattedAmount);
                                                          String zero = subtotal.getText().toString();
                                                      }

                                                      float yousave = 0F;
                                                      // Savings are recomputed from the new quantity: MRP
                                                      // 50, price 45 and quantity 4 give 20.00.
                                                      yousave = arrayList.get(pos).getMrp() * productqty_value - Float.parseFloat(arrayList.get(pos).getPrice()) * productqty_value;
                                                      if (arrayList.get(pos).getRange().equalsIgnoreCase("true")) {
                                                          yousave = 0F;
                                                      }
                                                      arrayList.get(pos).setYousave(yousave);
                                                      txt_yousave.setText(String.format("%.2f", yousave));


                                                      // A trailing ".0" is dropped, so 5.0 shows as "5"
                                                      // and 0.0 as "0". Setting this text fires
                                                      // qtyWatcher, which recomputes amount and savings
                                                      // from the new text and calls calculate_total too.
                                                      if (String.valueOf(arrayList.get(pos).getQnty()).equals("0.0")) {
                                                          edtqty_.setText(0 + "");
                                                      } else if (String.valueOf(arrayList.get(pos).getQnty()).endsWith(".0")) {
                                                          edtqty_.setText(String.valueOf(arrayList.get(pos).getQnty()).replace(".0", ""));
                                                      } else if (String.valueOf(arrayList.get(pos).getQnty()).endsWith(".00")) {
                                                          edtqty_.setText(String.valueOf(arrayList.get(pos).getQnty()).replace(".00", ""));
                                                      } else {
                                                          edtqty_.setText(String.valueOf(arrayList.get(pos).getQnty()));
                                                      }

                                                      if (parent instanceof WishlistActivity) {
                                                          ((WishlistActivity) parent).calculate_total();
                                                      }


                                                  }
                                              }

            );

            holder.imgminus.setTag(arrayList.get(pos));
            // Steps the quantity down by one, never below zero, and writes the results back the
            // same way as the plus button.
            holder.imgminus.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(final View view) {

                                                       float finalmaxordqty = Float.parseFloat(arrayList.get(pos).getMaxOrdQty());
                                                       float finalminordqty = Float.parseFloat(arrayList.get(pos).getMinqnty());
                                                       edtqty_.setTag(arrayList.get(pos));

                                                       String qtyText = edtqty_.getText().toString().trim();
                                                       float qty = Utilities.isParsableQty(qtyText) ? Float.parseFloat(qtyText) : 0F;

                                                       float productqty_value;

                                                       // Unlike the plus button, zero gets no special case.
                                                       // Any value below the minimum, or above a nonzero
                                                       // maximum, goes to 0 with the limit error.
                                                       if (((qty > finalmaxordqty) || (qty < finalminordqty)) && ((finalmaxordqty != 0F) || (finalmaxordqty != 0))) {
                                                           arrayList.get(pos).setAmount(0F);
                                                           if (edtqty_.isFocusable()) {
                                                               edtqty_.setError(parent.getResources().getString(R.string.maxordlimit));
                                                           } else {
                                                               edtqty_.setError(null);
                                                           }
                                                           productqty_value = 0F;

                                                       } else {
                                                           if (qty >= 0) {
                                                               // Math.max keeps the result at zero or above: 3
                                                               // becomes 2, while 1 and 0.5 both become 0. The
                                                               // minimum is not checked on the new value, so with
                                                               // min 2 a quantity of 2 steps down to 1.
                                                               productqty_value = Math.max(qty - 1, 0F);
                                                           } else if (qty > 0) {
                                                               productqty_value = -(qty);
                                                           } else if (qty == 0) {
                                                               productqty_value = 0;
                                                           } else {
                                                               productqty_value = 0;
                                                           }
                                                       }

                                                       arrayList.get(pos).setQnty(productqty_value);
                                                       float rateamt;
                                                       if (arrayList.get(pos).getRange().equalsIgnoreCase("true")) {
                                                           rateamt = arrayList.get(pos).getMrp();
                                                       } else {
                                                           rateamt = Float.parseFloat(arrayList.get(pos).getPrice());
                                                       }

                                                       float amount = rateamt * productqty_value;


                                                       arrayList.get(pos).setAmount(amount);
                                                       arrayList.get(pos).getProduct_name();

                                                       TextView txt_yousave = (TextView) finalConvertView.findViewById(R.id.txt_yousave);
                                                       TextView subtotal = (TextView) finalConvertView.findViewById(R.id.cartlist_subtotal);
                                                       holder.txtSubTotal.setTag(arrayList.get(pos));

                                                       double value = Double.parseDouble(String.valueOf(arrayList.get(pos).getAmount()));

                                                       if (value == 0) {
                                                           subtotal.setText("0.00");
                                                           String zero = subtotal.getText().toString();
                                                       } else {
                                                           DecimalFormat formater = new DecimalFormat("0.00");
                                                           String formattedAmount = Utilities.groupIndian(formater, value);
                                                           subtotal.setText(formattedAmount);
                                                           String zero = subtotal.getText().toString();
                                                       }

                                                       float yousave = 0F;
                                                       yousave = arrayList.get(pos).getMrp() * productqty_value - Float.parseFloat(arrayList.get(pos).getPrice()) * productqty_value;
                                                       if (arrayList.get(pos).getRange().equalsIgnoreCase("true")) {
                                                           yousave = 0F;
                                                       }
                                                       arrayList.get(pos).setYousave(yousave);
                                                       txt_yousave.setText(String.format("%.2f", yousave));


                                                       if (String.valueOf(arrayList.get(pos).getQnty()).equals("0.0")) {
                                                           edtqty_.setText(0 + "");
                                                       } else if (String.valueOf(arrayList.get(pos).getQnty()).endsWith(".0")) {
                                                           edtqty_.setText(String.valueOf(arrayList.get(pos).getQnty()).replace(".0", ""));
                                                       } else if (String.valueOf(arrayList.get(pos).getQnty()).endsWith(".00")) {
                                                           edtqty_.setText(String.valueOf(arrayList.get(pos).getQnty()).replace(".00", ""));
                                                       } else {
                                                           edtqty_.setText(String.valueOf(arrayList.get(pos).getQnty()));
                                                       }

                                                       if (parent instanceof WishlistActivity) {
                                                           ((WishlistActivity) parent).calculate_total();
                                                       }


                                                   }
                                               }
            );


            // Deletion goes to a WishlistActivity host with the product and merchant ids; under
            // any other context the button does nothing.
            holder.btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (parent instanceof WishlistActivity) {
                        ((WishlistActivity) parent).deleteItemFromCart(arrayList.get(pos).getProduct_id(), arrayList.get(pos).getMerchantId());
                    }
                }
            });


            // A blank merchant name hides the seller line. Otherwise it reads "By", the name, the
            // distance label, the distance and "km".
            if (arrayList.get(pos).getMerchantName().equalsIgnoreCase("") || arrayList.get(pos).getMerchantName().equalsIgnoreCase(null)) {
                holder.txtseller.setVisibility(View.GONE);
            } else {
                holder.txtseller.setVisibility(View.VISIBLE);
                holder.txtseller.setText("By " + arrayList.get(pos).getMerchantName() + " " + parent.getResources().getString(R.string.distance) + " " + arrayList.get(pos).getDistance() + " km");
            }

            // The MRP is always shown to two decimals, for example 50 as "50.00".
            holder.txtmrp.setText(String.format("%.2f", arrayList.get(pos).getMrp()));


            // A pack quantity of "0", "1", "0.0" or "1.0" is shown as a single item. Any other
            // value adds the combo label and "x" with the pack size, so content "500.0", UOM "g"
            // and pack "6" read as the name, the combo label, then "500 g x 6".
            if (arrayList.get(pos).getPackOfQty().equalsIgnoreCase("0")
                    || arrayList.get(pos).getPackOfQty().equalsIgnoreCase("1")
                    || arrayList.get(pos).getPackOfQty().equalsIgnoreCase("0.0")
                    || arrayList.get(pos).getPackOfQty().equalsIgnoreCase("1.0")) {

                if (arrayList.get(pos).getBrand().equalsIgnoreCase("") || arrayList.get(pos).getBrand().equalsIgnoreCase(null) || arrayList.get(pos).getBrand().equalsIgnoreCase("null")) {
                    // The pattern strips only a trailing ".0", so "500.0" becomes "500" while
                    // "1.05" is kept.
                    holder.txtItemname.setText(arrayList.get(pos).getProduct_name() + ", " + arrayList.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayList.get(pos).getUOMCode());
                } else {
                    holder.txtItemname.setText(arrayList.get(pos).getProduct_name() + ", " + arrayList.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayList.get(pos).getUOMCode());
                }

            } else {
                if (arrayList.get(pos).getBrand().equalsIgnoreCase("") || arrayList.get(pos).getBrand().equalsIgnoreCase(null) || arrayList.get(pos).getBrand().equalsIgnoreCase("null")) {
                    holder.txtItemname.setText(arrayList.get(pos).getProduct_name() + ", " + parent.getResources().getString(R.string.combo1) + " " + arrayList.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayList.get(pos).getUOMCode() + " x " + arrayList.get(pos).getPackOfQty());
                } else {
                    holder.txtItemname.setText(arrayList.get(pos).getProduct_name() + ", " + parent.getResources().getString(R.string.combo1) + " " + arrayList.get(pos).getContent().replaceAll("\\.0$", "") + " " + arrayList.get(pos).getUOMCode() + " x " + arrayList.get(pos).getPackOfQty());
                }
            }

            // The offer banner shows when the name contains "Buy", matched case-sensitively,
            // together with "Free" or "free".
            if (arrayList.get(pos).getProduct_name().contains("Buy") && (arrayList.get(pos).getProduct_name().contains("Free") || arrayList.get(pos).getProduct_name().contains("free"))) {
                holder.laybuy1get1.setVisibility(View.VISIBLE);
            } else {
                holder.laybuy1get1.setVisibility(View.GONE);
            }

            holder.txtcategory.setText(arrayList.get(pos).getCategoryName());
            holder.txtsubcategory.setText(arrayList.get(pos).getSubCategoryName());

            // A stored 2.0 shows as "2"; values such as 2.5 or 2.05 stay as Java prints them.
            String qtyValue = String.valueOf(arrayList.get(pos).getQnty());
            if (qtyValue.contains(".0")) {
                if (qtyValue.endsWith(".0"))
                    qtyValue = qtyValue.substring(0, qtyValue.length() - ".0".length());

            }

            // This fires the watcher attached above, which stores amount and savings again and
            // asks a WishlistActivity host for the total.
            holder.product_qty.setText(qtyValue);


            // Unlike the buttons, zero is not special-cased here; the amount goes straight through
            // groupIndian.
            double value = Double.parseDouble(String.valueOf(arrayList.get(pos).getAmount()));
            DecimalFormat formater = new DecimalFormat("0.00");
            String formattedAmount = Utilities.groupIndian(formater, value);
            holder.txtSubTotal.setText(formattedAmount);

            float rate = Float.parseFloat(arrayListFiltered.get(pos).getPrice());
            float mrp = arrayListFiltered.get(pos).getMrp();
            // Range items show price to MRP, for example "40.00 - 50.00"; other items show the
            // grouped selling price in txt_rate instead.
            if (range.equalsIgnoreCase("true")) {
                holder.txtraterange.setText(String.format("%.2f", rate) + " - " + String.format("%.2f", mrp));
            } else {
                double value1 = Double.parseDouble(arrayList.get(pos).getPrice());
                DecimalFormat formater1 = new DecimalFormat("0.00");
                String formattedRate = Utilities.groupIndian(formater1, value1);
                holder.txt_rate.setText(formattedRate);
            }

            // The quantity just written is read back; it came from a float, so it parses.
            float product_qty = Float.parseFloat(holder.product_qty.getText().toString());
            float yousave = 0F;
            yousave = arrayList.get(pos).getMrp() * product_qty - Float.parseFloat(arrayList.get(pos).getPrice()) * product_qty;

            if (arrayList.get(pos).getRange().equalsIgnoreCase("true")) {
                yousave = 0F;
            }
            arrayList.get(pos).setYousave(yousave);
            holder.txt_yousave.setText(String.format("%.2f", yousave));

            // Equal MRP and price hide the MRP block and make the savings block invisible, which
            // still keeps its space in the layout; any difference shows both.
            if (arrayList.get(pos).getMrp() == Float.parseFloat(arrayList.get(pos).getPrice())) {
                holder.laymrp_1.setVisibility(View.GONE);
                holder.layusave_1.setVisibility(View.INVISIBLE);
                holder.txt_rate.setVisibility(View.VISIBLE);
            } else {
                holder.laymrp_1.setVisibility(View.VISIBLE);
                holder.layusave_1.setVisibility(View.VISIBLE);
                holder.txt_rate.setVisibility(View.VISIBLE);

            }

            // Hide the min/max row only when both limits are zero
            if ((arrayList.get(pos).getMinqnty().equalsIgnoreCase("0") || arrayList.get(pos).getMinqnty().equalsIgnoreCase("0.0")) && (arrayList.get(pos).getMaxOrdQty().equalsIgnoreCase("0") || arrayList.get(pos).getMaxOrdQty().equalsIgnoreCase("0.0"))) {
                // Only the strings "0" and "0.0" count as zero here, so a limit stored as "0.00"
                // keeps the row visible.
                holder.layminmax.setVisibility(View.GONE);
            } else {
                holder.layminmax.setVisibility(View.VISIBLE);
            }


            // Images fall back in order: item, subcategory, category, then business segment. If
            // all four are empty, any pending load is cancelled and the ImageView is cleared.
            if (!arrayList.get(pos).getItemImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(parent).load(arrayList.get(pos).getItemImgPath()).into(holder.imgitm);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!arrayList.get(pos).getSubCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(parent).load(arrayList.get(pos).getSubCatImgPath()).into(holder.imgitm);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!arrayList.get(pos).getCatImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(parent).load(arrayList.get(pos).getCatImgPath()).into(holder.imgitm);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!arrayList.get(pos).getBusiSegImgPath().equalsIgnoreCase("")) {
                try {
                    Picasso.with(parent).load(arrayList.get(pos).getBusiSegImgPath()).into(holder.imgitm);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // On a reused row, cancelling stops a load still pending for the previous item
                // from filling the cleared view.
                Picasso.with(parent).cancelRequest(holder.imgitm);
                holder.imgitm.setImageDrawable(null);
            }
            // Any touch on the image asks a WishlistActivity host to show it enlarged with the
            // name, brand, content without a trailing ".0", UOM and pack size; returning false
            // leaves the event unconsumed.
            holder.imgitm.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (parent instanceof WishlistActivity) {

                        ((WishlistActivity) parent).expandImage(arrayList.get(pos).getItemImgPath(), arrayList.get(pos).getProduct_name(), arrayList.get(pos).getBrand(), arrayList.get(pos).getContent().replaceAll("\\.0$", ""), arrayList.get(pos).getUOMCode(), arrayList.get(pos).getPackOfQty());

                    }

                    return false;
                }
            });


        } catch (Exception e) {
            // Any exception while binding is printed and the row is returned as far as it got. A
            // bean with a missing or non-numeric field therefore shows a partly filled row instead
            // of failing the whole list.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Rebuilds the shown list from the arrayList1 snapshot, keeping beans whose product name or
     * brand contains the text, compared in lower case under the default locale. Because
     * arrayListFiltered is the adapter's own list, clearing it also empties what getCount reports
     * until matches are added back.
     */
    public ArrayList<MyCartBean> filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayListFiltered.clear();
        // Empty text restores every snapshot item in its original order.
        if (charText.length() == 0) {
            arrayListFiltered.addAll(arrayList1);
        } else {
            for (MyCartBean serv : arrayList1) {

                // Each match requires parent to be a CartActivity_MultiMerchant, which is handed
                // the list as rebuilt so far. Under any other host the cast throws
                // ClassCastException out of filter at the first match.
                if (serv.getProduct_name().toLowerCase(Locale.getDefault()).contains(charText) || serv.getBrand().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayListFiltered.add(serv);
                    ((CartActivity_MultiMerchant) parent).updateList(arrayList);
                }

            }

        }
        // Makes the list redraw from the rebuilt contents.
        notifyDataSetChanged();

        // Returns the adapter's list, the same object just rebuilt.
        return arrayList;
    }


    /**
     * Per-row cache of child views, plus the quantity watcher currently attached so the next bind
     * can remove it.
     */
    private static class ViewHolder {
        TextWatcher qtyWatcher;
        LinearLayout laycard, laymrpselrate, layrangerate, layrangenote, laymrp_1, layusave_1,layminmax,laybuy1get1;
        TextView txtmrp;
        TextView txtItemname, txt_yousave, txtrangenote, txtstocknote, txtraterange, txtuom_code, txtdist,
                txtSubTotal, txt_rate, txtbrand, txtmaxordqty, txtminordqty, txtrange, textview_product_sellers, txtsubcategory, txtcategory, txtseller;
        EditText product_qty;
        Button btndelete;
        ImageView imgitm, imgplus, imgminus;
        TextView textview_product_rate;
    }

    /**
     * Rejects any edit that would leave the quantity field not matching a plain decimal number
     * with bounded integer and fraction digits.
     */
    class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;

        DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Built from the arguments. With (7, 2) the integer part allows 0 to 7 digits and the
            // fraction allows a dot followed by 0 to 2 digits. The empty-string branches let an
            // empty field or a lone dot pass.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        /**
         * Returning "" drops the typed text and keeps the field as it was; returning null accepts
         * the edit unchanged, as the InputFilter contract defines. With perdigit 2, typing "1"
         * after "3.14" would give "3.141", which has three fraction digits, so it is rejected.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The text the edit would leave in the field is matched.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            // matches tests the whole candidate text, not a part of it.
            Matcher matcher = mPattern.matcher(result);

            if (!matcher.matches()) {
                return "";
            } else {
                return null;
            }
        }
    }
}
