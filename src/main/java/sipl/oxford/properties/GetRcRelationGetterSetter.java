/*
 * Holds one relation name, given at construction and returned by getName.
 */
package sipl.oxford.properties;

public class GetRcRelationGetterSetter {

    private String name;

    public GetRcRelationGetterSetter(String code, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
