/*
 * Wraps a single vehicle number string, null until setVehicleNumber is called.
 */
package com.mimenia.orderbilling.beans;

/**
 * One delivery vehicle.
 */
public class VehicleBean {

    String VehicleNumber;

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.VehicleNumber = vehicleNumber;
    }
}
