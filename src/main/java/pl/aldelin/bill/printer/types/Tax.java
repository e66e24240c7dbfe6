package pl.aldelin.bill.printer.types;

public enum Tax  {
    A, B, C, D, E, F, G;

    /**
     * Convert string tax type to enum type
     * @param value tax name, e.g. "A" or "PTUA"
     * @return matching tax or null when unknown
     */
    public static Tax fromString(String value){
        // A null value throws NullPointerException. Matching is case-sensitive, so "a" is unknown
        // and returns null.
        switch(value){
            case "A":
            case "PTUA": return Tax.A;
            case "B":
            case "PTUB": return Tax.B;
            case "C":
            case "PTUC": return Tax.C;
            case "D":
            case "PTUD": return Tax.D;
            case "E":
            case "PTUE": return Tax.E;
            case "F":
            case "PTUF": return Tax.F;
            case "G":
            case "PTUG": return Tax.G;
            default: return null;
        }
    }
}
