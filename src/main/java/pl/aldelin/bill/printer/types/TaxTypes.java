/*
 * Special rate values, 101.00 for empty and 100.00 for free; compare with compareTo, since
 * BigDecimal equals also weighs scale.
 */
package pl.aldelin.bill.printer.types;

import java.math.BigDecimal;

public class TaxTypes {

    public static final BigDecimal TAX_EMPTY = new BigDecimal("101.00" );
    public static final BigDecimal TAX_FREE  = new BigDecimal("100.00");
}
