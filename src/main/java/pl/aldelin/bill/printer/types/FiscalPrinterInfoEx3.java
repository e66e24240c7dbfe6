package pl.aldelin.bill.printer.types;

/**
 * The four buffer fields share one comment but are separate values. None is derived from another
 * here.
 */
public class FiscalPrinterInfoEx3 {
    public int                 PublicKeyChangeCount;                       //Ile razy zmieniano klucz
    public int                 ReductionRatesChangesCount;                 //Ile razy zmieniano ustawienia stawek redukcji cen z uwzględnieniem tej 
    public int                 ReductionGroupsChangesCount;                //Ile razy zmieniano ustawienia koszyków redukcji cen z uwzględnieniem
    public int                 FiscalDocumentsCount;                       //Ile dokumentów zweryfikowano i zapisano w rejestratorze
    public int                 CommonEventsCount;                          //Ile zdarzeń (łącznie) zweryfikowano i zapisano w rejestratorze
    public int                 ServiceAuditCount;                          //Ile błędów (łącznie) wygenerowano
    public int                 MaxEventsCount;                             //Jaki bufor akceptuje rejestrator
    public int                 EventsDataSize;                             //Jaki bufor akceptuje rejestrator
    public int                 MaxDocumentsCount;                          //Jaki bufor akceptuje rejestrator
    public int                 ReservedEventsDataSize;                     //Jaki bufor akceptuje rejestrator
    public String                    RegNo;
}
