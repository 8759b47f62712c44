package sipl.oxford.podlistClass;

/**
 * A receiver name from the _RCNamefromTable list.
 */
public class GetRCName {
    public String RCName;
}
