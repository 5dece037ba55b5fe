/*
 * Serializable pair of string properties, a URL and a title, both null until their setters run.
 */
package com.mimenia.orderbilling.Merchant_MM.Model;

import java.io.Serializable;

public class E_Learning implements Serializable {
	String Url,Tittle;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getTittle() {
		return Tittle;
	}

	public void setTittle(String tittle) {
		Tittle = tittle;
	}

}
