/*
 * Carries the data needed to fiscalize the device: five int codes and eight strings for the
 * seller's tax number, the tax office and service details. The constructor fills every field at
 * once, and each field also has a getter and setter pair that returns or stores the value
 * untouched. Fields are package-private, so other classes in this package can read or overwrite
 * them directly, without going through the setters.
 */
package pl.aldelin.bill.printer.types;

public class FiscalizationData {

    int Tryb;    // Tryb
    int CategoryEcr; // Rodzaj kasy
    /**
     * Only 0 and 1 are described, but any int passes through unchecked.
     */
    int UsesEcr; // Wszyscy podatnicy Czy kasa używana przez wszystkich podatników (0-NIE, 1 - TAK)
    /**
     * Codes 0 to 7 are listed; nothing here rejects other values.
     */
    int TypeOwnerEcr; // Rodzaj podatnika (0-Indywidualny 1 - Spółka cywilna 2 - Jednostka organizacyjna, 3 - Spółka prawa handlowego albo spółdzielnia 4 - Fundacja 5 - Stowarzyszenie, 6 - Partia polityczna, związek zawodowy 7 - Jednostka oświatowa)
    int TypeReceiptNumber; // Typ numerowania paragonów (0 - Cykl. 1 - Ciągłe narastające
    String Nip;    // Nip sprzedającego
    /**
     * Kept separate from TaxOfficeData; the two strings are never compared or combined here.
     */
    String TaxOfficeId;
    String TaxOfficeData; // Dane Urzędu skarbowego
    String ServiceOfficeData;
    String ServiceManData;
    String ServiceManId;
    String EwidenNo;
    String NipServiceOffice;

    /**
     * Eight String parameters follow one another, so swapping two still compiles; pass them in
     * field order from Nip through NipServiceOffice. No argument is validated, and null Strings
     * are stored as null.
     */
    public FiscalizationData(int Tryb, int CategoryEcr, int UsesEcr, int TypeOwnerEcr, int TypeReceiptNumber, String Nip, String TaxOfficeId, String TaxOfficeData, String ServiceOfficeData, String ServiceManData, String ServiceManId, String EwidenNo, String NipServiceOffice) {
        this.Tryb                   = Tryb; // TODO: Sprawdzić czy nie lepiej String
        this.CategoryEcr            = CategoryEcr;
        this.UsesEcr                = UsesEcr;
        this.TypeOwnerEcr           = TypeOwnerEcr; // TODO: Sprawdzić czy nie lepiej String
        this.TypeReceiptNumber      = TypeReceiptNumber; // TODO: Sprawdzić czy nie lepiej String
        this.Nip                    = Nip;
        this.TaxOfficeId            = TaxOfficeId;
        this.TaxOfficeData          = TaxOfficeData;
        this.ServiceOfficeData      = ServiceOfficeData;
        this.ServiceManData         = ServiceManData;
        this.ServiceManId           = ServiceManId;
        this.EwidenNo               = EwidenNo;
        this.NipServiceOffice       = NipServiceOffice;
    }

    /**
     * Getters return the field and setters overwrite it with no check; a setter call after
     * construction replaces the value the constructor stored.
     */
    public int getTryb() {
        return Tryb;
    }

    public void setTryb(int tryb) {
        Tryb = tryb;
    }

    public int getCategoryEcr() {
        return CategoryEcr;
    }

    public void setCategoryEcr(int categoryEcr) {
        CategoryEcr = categoryEcr;
    }

    public int getUsesEcr() {
        return UsesEcr;
    }

    public void setUsesEcr(int usesEcr) {
        UsesEcr = usesEcr;
    }

    public int getTypeOwnerEcr() {
        return TypeOwnerEcr;
    }

    public void setTypeOwnerEcr(int typeOwnerEcr) {
        TypeOwnerEcr = typeOwnerEcr;
    }

    public int getTypeReceiptNumber() {
        return TypeReceiptNumber;
    }

    public void setTypeReceiptNumber(int typeReceiptNumber) {
        TypeReceiptNumber = typeReceiptNumber;
    }

    /**
     * String accessors hand back the same reference they store; Strings are immutable, so callers
     * cannot change the stored text through it.
     */
    public String getNip() {
        return Nip;
    }

    public void setNip(String nip) {
        Nip = nip;
    }

    public String getTaxOfficeId() {
        return TaxOfficeId;
    }

    public void setTaxOfficeId(String taxOfficeId) {
        TaxOfficeId = taxOfficeId;
    }

    public String getTaxOfficeData() {
        return TaxOfficeData;
    }

    public void setTaxOfficeData(String taxOfficeData) {
        TaxOfficeData = taxOfficeData;
    }

    public String getServiceOfficeData() {
        return ServiceOfficeData;
    }

    public void setServiceOfficeData(String serviceOfficeData) {
        ServiceOfficeData = serviceOfficeData;
    }

    public String getServiceManData() {
        return ServiceManData;
    }

    public void setServiceManData(String serviceManData) {
        ServiceManData = serviceManData;
    }

    public String getServiceManId() {
        return ServiceManId;
    }

    public void setServiceManId(String serviceManId) {
        ServiceManId = serviceManId;
    }

    public String getEwidenNo() {
        return EwidenNo;
    }

    public void setEwidenNo(String ewidenNo) {
        EwidenNo = ewidenNo;
    }

    public String getNipServiceOffice() {
        return NipServiceOffice;
    }

    public void setNipServiceOffice(String nipServiceOffice) {
        NipServiceOffice = nipServiceOffice;
    }

}
