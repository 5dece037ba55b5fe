/*
 * Holds one delivered order's id, date and amount. The constructor sets them, and there are no
 * setters.
 */
package com.mimenia.orderbilling.classes;

public class DeliveredListHelper {
	
	String oredr_id, order_date, ammount;
	
	/**
	 * The amount is stored exactly as the text passed in, with no parsing.
	 */
	public DeliveredListHelper(String order_id,String order_date,String ammount) {
		this.oredr_id = order_id;
		this.order_date = order_date;
		this.ammount = ammount;
	}

	public String getOredr_id() {
		return oredr_id;
	}

	public String getOrder_date() {
		return order_date;
	}

	public String getAmmount() {
		return ammount;
	}

}
