package sipl.oxford.podlistClass;

/**
 * One stop of the delivery route: the docket, its consignee and the delivery address.
 */
public class PacketAddress {

    private final String AwbNo;
    private final String ConsigneeName;
    private final String Address;

    public PacketAddress(String awbNo, String consigneeName, String address) {
        this.AwbNo = awbNo;
        this.ConsigneeName = consigneeName;
        this.Address = address;
    }

    /** Shown as the route list's row: "AwbNo - Consignee" over the address. */
    @Override
    public String toString() {
        return AwbNo + " - " + ConsigneeName + "\n" + Address;
    }
}
