/*
 * Checked exception for in-app billing failures, with an optional message.
 */
package com.bridevan.billing.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public class IabException extends Exception {
    public IabException() { super(); }    public IabException(String message) { super(message); }
}
