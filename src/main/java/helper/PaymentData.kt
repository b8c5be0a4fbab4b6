/*
 * Groups a purchase token, a product id and a voucher code into one value, and any of the three
 * may be null.
 */
package helper

class PaymentData(
    val purchaseToken:String?,
    val productId:String?,
    val voucherCode:String?)
