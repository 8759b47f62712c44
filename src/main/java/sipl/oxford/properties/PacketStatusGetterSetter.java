/*
 * Holds one packet status name, given at construction and returned by getName.
 */
package sipl.oxford.properties;

public class PacketStatusGetterSetter {

    private String name;

    public PacketStatusGetterSetter(String code, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
