package com.mimenia.orderbilling;

/**
 * Marks the task that registers this device for the signed-in user (getRegisterDevice), which
 * ConfirmOTPActivity.DeviceRegistration implements. It declares nothing: the task's work is its own
 * AsyncTask body.
 */
public interface DeviceRegistration {
}
