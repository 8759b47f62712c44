package sipl.oxford.properties;

public class PacketStatusGetterSetter {

    private String code;
    private String name;

    public PacketStatusGetterSetter(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
