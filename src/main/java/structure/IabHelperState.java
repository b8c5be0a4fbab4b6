package structure;

public class IabHelperState {

    public boolean ianHelperInitialized;

    /**
     * The flag is public and mutable. The constructor sets only its starting value.
     */
    public IabHelperState(boolean ianHelperInitialized){
        this.ianHelperInitialized = ianHelperInitialized;
    }
}
