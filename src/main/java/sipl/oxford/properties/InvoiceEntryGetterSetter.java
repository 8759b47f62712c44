package sipl.oxford.properties;

/**
 * One invoice row of the case list: number, amount received, payment mode and receipt image (Base64).
 */
public class InvoiceEntryGetterSetter {

    private String invoiceno;
    private String amtrecieve;
    private String paymentMode;
    private String reciptImg;

    public String getInvoiceno() {
        return invoiceno;
    }

    public String getAmtrecieve() {
        return amtrecieve;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getReciptImg() {
        return reciptImg;
    }
}
