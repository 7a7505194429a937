/*
 * Stand-in for the UC game SDK's (cn.uc.gamesdk) paid order, the payment callback's type (the stand-in
 * pays none).
 */
package cn.uc.gamesdk.open;

public class OrderInfo {
}
