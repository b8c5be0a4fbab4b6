/*
 * Unannotated result holder: success flag, token, message, discount, total credit and total price.
 */
package structure;

public class VoucherResponse {
    public boolean success;
    public String token;
    public String message;
    public long discount;
    public int total_credit;
    public long total_price;
}
