package com.mimenia.orderbilling.PlaceClasses;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The suggestions of GetNewaddress's address autocomplete: each entry is a place id with its
 * description, shown by its description. Tapping one hands its placeId to
 * Places.GeoDataApi.getPlaceById.
 */
public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> {

    public PlaceArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return super.getItem(position);
    }

    /**
     * One suggestion: the place id to look up and the text shown for it.
     */
    public static class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;

        public PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }
}
