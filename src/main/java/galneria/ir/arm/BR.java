package galneria.ir.arm;

/**
 * Binding variable ids. The only id, 0, maps back to the name "_all" in the mapper.
 */
public class BR {
  public static final int _all = 0;
}
