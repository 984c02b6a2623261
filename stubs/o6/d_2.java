// Stand-in for the sign-in service's client settings (not served): the account the client acts for.
package o6;

public class d_2 {
    public final String accountName;

    public d_2(String accountName) {
        this.accountName = accountName;
    }
}
