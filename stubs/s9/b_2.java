// Stand-in for the vendor pinpad library's menu-result callback (shrunk name s9.b_2): the library
// hands it with a menu and gets the status (0 chosen, 13 cancelled) and the chosen position back.
package s9;

public interface b_2 {
    void a(int status, int index);
}
