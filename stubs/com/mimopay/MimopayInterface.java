/*
 * Stand-in for the Mimopay SDK's (com.mimopay) result listener type; the code only ever passes null.
 */
package com.mimopay;

public interface MimopayInterface {
}
