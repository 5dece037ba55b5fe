package com.mimenia.orderbilling.PlaceClasses;

/**
 * The place picked from the address autocomplete in GetNewaddress: its coordinates as text and
 * the LatLng's text form.
 */
public class PlacePredictions {

    public String strSourceLatitude = "";
    public String strSourceLongitude = "";
    public String strSourceLatLng = "";
}
