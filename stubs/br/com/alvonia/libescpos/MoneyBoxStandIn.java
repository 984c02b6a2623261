// Stand-in for the terminal's cash drawer service (a device): its binder opens a drawer that exists
// (numbers 1 and 2) and records each opening; the host connects it for the drawer's intent.
package br.com.alvonia.libescpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import br.com.alvonia.libescpos.ESCPOS.IMoneyBox;

import java.util.ArrayList;
import java.util.List;

public class MoneyBoxStandIn extends IMoneyBox.Stub {
    public static final Intent INTENT = new Intent("com.android.settings.IMoneyBox").setPackage("com.android.settings");

    public final List<Integer> opened = new ArrayList<>();

    public static MoneyBoxStandIn install(Application application) {
        MoneyBoxStandIn drawer = new MoneyBoxStandIn();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(INTENT,
                new ComponentName("com.android.settings", "MoneyBoxService"), drawer);
        return drawer;
    }

    @Override
    public boolean openCashDrawer(int drawer) {
        if (drawer != 1 && drawer != 2) {
            return false;
        }
        opened.add(drawer);
        return true;
    }
}
