/*
 * Voucher fields set directly; code alone starts initialised, so it is non-null before any
 * assignment.
 */
package structure;

public class VoucherStructure {

public String _id;
public long discount;
public String disp_title;
public String disp_comment;
public boolean show;

public String code = "";
}
