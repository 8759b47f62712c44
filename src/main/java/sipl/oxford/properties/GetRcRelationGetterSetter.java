package sipl.oxford.properties;

public class GetRcRelationGetterSetter {

    private String code;
    private String name;

    public GetRcRelationGetterSetter(String code, String name) {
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
