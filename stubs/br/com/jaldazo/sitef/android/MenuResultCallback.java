// Stand-in for the vendor pinpad library's menu-result callback: the library hands it with a menu
// and gets the status (0 chosen, 13 cancelled) and the chosen position back.
package br.com.jaldazo.sitef.android;

public interface MenuResultCallback {
    void onMenuResult(int status, int index);
}
