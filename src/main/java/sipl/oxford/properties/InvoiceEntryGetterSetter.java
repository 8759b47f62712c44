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

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    public String getAmtrecieve() {
        return amtrecieve;
    }

    public void setAmtrecieve(String amtrecieve) {
        this.amtrecieve = amtrecieve;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getReciptImg() {
        return reciptImg;
    }

    public void setReciptImg(String reciptImg) {
        this.reciptImg = reciptImg;
    }
}
