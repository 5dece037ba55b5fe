package com.mimenia.orderbilling;

/**
 * The customer sign-up screen under the name LoginValidationScreen (callFrom "MainCall") and
 * ChoseSignUpOptionActivity (callFrom "CheckoutScreen" with PayableAmount) start: it is
 * Registeration2Activity, which hands callFrom "CheckoutScreen" and PayableAmount on to the OTP
 * screen so a checkout sign-up ends at the delivery details.
 */
public class UserRegistrationActivity extends Registeration2Activity {
}
