// Stand-in for Play services' GooglePlayServicesRepairableException (the stand-ins never throw it).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
