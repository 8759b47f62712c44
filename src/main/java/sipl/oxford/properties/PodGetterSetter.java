/*
 * Carries one PODDetail row as plain strings, with one field for each column of the same name and
 * a getter and setter for each. DataBaseHandlerUpdate.updatePODDetailTable reads the
 * delivery-entry fields from it and writes them to the row whose AwbNo matches getAwbNo, so AwbNo
 * must be set before that call. Run-sheet fields such as UserName, Consignee, Address, Phone,
 * PinCode, RunsheetNo, RunsheetDate, PktStatus, PaymentMode, InvoiceAmount, IsDownonPDA,
 * BranchAddress and OTPNo are not written by that update and keep their stored values. The row's
 * IsUpdated flag has no field here; DataBaseHandlerUpdate sets it instead.
 */
package sipl.oxford.properties;

/**
 * One docket's row of PODDetail: the run-sheet data and the delivery entry saved for it.
 */
public class PodGetterSetter {

    /**
     * This is the row key. updatePODDetailTable matches it against the UNIQUE AwbNo column, so a
     * value that matches no row makes that update change nothing.
     */
    private String AwbNo;
    private String UserName;
    private String Consignee;
    private String Address;
    private String Phone;
    private String PinCode;
    private String RunsheetNo;
    private String RunsheetDate;
    /**
     * Changed on its own through upDatePodDetailTable, not by the full entry update.
     */
    private String PktStatus;
    /**
     * ECode and IMEINo are saved by the entry update together with the pictures and the RC fields.
     */
    private String ECode;
    private String IMEINo;
    /**
     * The four picture fields and Signature go into TEXT columns as given; a null overwrites the
     * stored value with NULL when the entry is saved.
     */
    private String InvoicePic;
    private String LrPic;
    private String TruckPic;
    private String OptionalPic;
    private String Signature;
    /**
     * RCName through RCRemarks are saved by the entry update. RCPhone is kept as text, so leading
     * zeros survive.
     */
    private String RCName;
    private String RCPhone;
    private String RCRelation;
    private String RCRemarks;
    /**
     * PaymentType, CashAmount and RecieveAmount are saved with the entry; PaymentMode and
     * InvoiceAmount are not.
     */
    private String PaymentType;
    private String PaymentMode;
    /**
     * Amounts are strings in TEXT columns, so SQL sorting or comparison on them is textual: "100"
     * sorts before "20".
     */
    private String CashAmount;
    private String RecieveAmount;
    private String InvoiceAmount;
    /**
     * Coordinates are kept as text; the entry update stores whatever string is set here.
     */
    private String Latitude;
    private String Longitude;
    /**
     * CreatedDate and Serverdate are stored exactly as set; nothing here checks their format.
     */
    private String CreatedDate;
    private String Serverdate;
    private String IsDownonPDA;
    private String BranchAddress;
    private String OTPNo;

    public String getAwbNo() {
        return AwbNo;
    }

    /**
     * Setting a different value makes the next entry update target another docket's row.
     */
    public void setAwbNo(String AwbNo) {
        this.AwbNo = AwbNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String Consignee) {
        this.Consignee = Consignee;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String PinCode) {
        this.PinCode = PinCode;
    }

    public String getRunsheetNo() {
        return RunsheetNo;
    }

    public void setRunsheetNo(String RunsheetNo) {
        this.RunsheetNo = RunsheetNo;
    }

    public String getRunsheetDate() {
        return RunsheetDate;
    }

    public void setRunsheetDate(String RunsheetDate) {
        this.RunsheetDate = RunsheetDate;
    }

    public String getPktStatus() {
        return PktStatus;
    }

    public void setPktStatus(String PktStatus) {
        this.PktStatus = PktStatus;
    }

    public String getECode() {
        return ECode;
    }

    public void setECode(String ECode) {
        this.ECode = ECode;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }

    public String getInvoicePic() {
        return InvoicePic;
    }

    public void setInvoicePic(String InvoicePic) {
        this.InvoicePic = InvoicePic;
    }

    public String getLrPic() {
        return LrPic;
    }

    public void setLrPic(String LrPic) {
        this.LrPic = LrPic;
    }

    public String getTruckPic() {
        return TruckPic;
    }

    public void setTruckPic(String TruckPic) {
        this.TruckPic = TruckPic;
    }

    public String getOptionalPic() {
        return OptionalPic;
    }

    public void setOptionalPic(String OptionalPic) {
        this.OptionalPic = OptionalPic;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String Signature) {
        this.Signature = Signature;
    }

    public String getRCName() {
        return RCName;
    }

    public void setRCName(String RCName) {
        this.RCName = RCName;
    }

    public String getRCPhone() {
        return RCPhone;
    }

    public void setRCPhone(String RCPhone) {
        this.RCPhone = RCPhone;
    }

    public String getRCRelation() {
        return RCRelation;
    }

    public void setRCRelation(String RCRelation) {
        this.RCRelation = RCRelation;
    }

    public String getRCRemarks() {
        return RCRemarks;
    }

    public void setRCRemarks(String RCRemarks) {
        this.RCRemarks = RCRemarks;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String PaymentType) {
        this.PaymentType = PaymentType;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String PaymentMode) {
        this.PaymentMode = PaymentMode;
    }

    public String getCashAmount() {
        return CashAmount;
    }

    public void setCashAmount(String CashAmount) {
        this.CashAmount = CashAmount;
    }

    public String getRecieveAmount() {
        return RecieveAmount;
    }

    public void setRecieveAmount(String RecieveAmount) {
        this.RecieveAmount = RecieveAmount;
    }

    public String getInvoiceAmount() {
        return InvoiceAmount;
    }

    public void setInvoiceAmount(String InvoiceAmount) {
        this.InvoiceAmount = InvoiceAmount;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getServerdate() {
        return Serverdate;
    }

    public void setServerdate(String Serverdate) {
        this.Serverdate = Serverdate;
    }

    public String getIsDownonPDA() {
        return IsDownonPDA;
    }

    public void setIsDownonPDA(String IsDownonPDA) {
        this.IsDownonPDA = IsDownonPDA;
    }

    public String getBranchAddress() {
        return BranchAddress;
    }

    public void setBranchAddress(String BranchAddress) {
        this.BranchAddress = BranchAddress;
    }

    public String getOTPNo() {
        return OTPNo;
    }

    public void setOTPNo(String OTPNo) {
        this.OTPNo = OTPNo;
    }
}
