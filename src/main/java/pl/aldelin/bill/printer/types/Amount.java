package pl.aldelin.bill.printer.types;

import java.math.BigDecimal;

/**
 * Seven amounts, one per tax letter A to G in that order. Slots start null, so add, subtract,
 * minus and total throw NullPointerException until every slot is set.
 */
public class Amount {
    public static final int AMOUNTS_COUNT = 7;

    BigDecimal[] values = new BigDecimal[AMOUNTS_COUNT];

    /**
     * Get amounts
     * @return values array
     */
    public BigDecimal[] get(){
        // Returns the backing array itself, so writes to it change this object.
        return values;
    }

    /**
     * Get value of given position
     * @param index position
     * @return value of given position
     */
    public BigDecimal get(int index){
        return values[index];
    }

    /**
     * get value of given tax
     * @param tax tax
     * @return value of given tax
     */
    public BigDecimal get(Tax tax){
        // Slot order here must match set(Tax, ...) and toString. A null tax throws
        // NullPointerException.
        switch (tax){
            case A: return values[0];
            case B: return values[1];
            case C: return values[2];
            case D: return values[3];
            case E: return values[4];
            case F: return values[5];
            case G: return values[6];
            default: return null;
        }
    }

    /**
     * set amount for given tax
     * @param tax tax type
     * @param value value
     */
    public void set(Tax tax, BigDecimal value){
        switch (tax){
            case A: values[0] = value; break;
            case B: values[1] = value; break;
            case C: values[2] = value; break;
            case D: values[3] = value; break;
            case E: values[4] = value; break;
            case F: values[5] = value; break;
            case G: values[6] = value; break;
        }
    }

    /**
     * set amount for given index
     * @param index index
     * @param value value
     */
    public void set(int index, BigDecimal value){
        values[index] = value;
    }

    /**
     * set amounts from given amounts
     * @param other other amounts
     */
    public void set(Amount other){
        // Copies references only. BigDecimal is immutable, so sharing them does not link the two
        // objects.
        for(int i = 0; i<AMOUNTS_COUNT; i++) {
            set(i, other.get(i));
        }
    }

    /**
     * fill all amounts witch given value
     * @param value value
     */
    public void set(long value){
        // Each slot gets scale 0, e.g. set(5) stores 5, not 5.00.
        for(int i = 0; i<AMOUNTS_COUNT; i++)
            set(i, new BigDecimal(value));
    }

    /**
     * fill all amounts witch given value
     * @param value value
     */
    public void set(BigDecimal value){
        for(int i = 0; i<AMOUNTS_COUNT; i++)
            set(i, value);
    }

    /**
     * add other amounts to current
     * @param other other amounts
     */
    public void add(Amount other){
        // Both this and other need all seven slots non-null.
        for(int i = 0; i<AMOUNTS_COUNT; i++) {
            set(i, other.get(i).add(get(i)));
        }
    }

    /**
     * subtract other amounts from current
     * @param other other amounts
     */
    public void subtract(Amount other){
        for(int i = 0; i<AMOUNTS_COUNT; i++) {
            set(i, get(i).subtract(other.get(i)));
        }
    }

    /**
     * negate all amunts
     */
    public void minus(){
        for(int i = 0; i<AMOUNTS_COUNT; i++) {
            set(i, get(i).negate());
        }
    }

    /**
     * total of amunts
     * @return sum of all amounts
     */
    public BigDecimal total(){
        // Start from ZERO so the result takes the widest slot scale, e.g. 1.5 + 2.25 = 3.75.
        BigDecimal total = BigDecimal.ZERO;
        for(int i = 0; i<AMOUNTS_COUNT; i++) {
            total = total.add(get(i));
        }
        return total;
    }

    @Override
    public String toString(){
        // Unset slots print as "null".
        String res = "Amounts: \n A: " + values[0] + "\n B: " + values[1] + "\n C: " + values[2] + "\n D: " + values[3]
                + "\n E: " + values[4] + "\n F: " + values[5] + "\n G: " + values[6] + "\n" ;
        return res;

    }
}
