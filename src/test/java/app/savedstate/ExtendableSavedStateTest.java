/*
 * Robolectric test that ExtendableSavedState writes its map of named Bundles and its super state
 * to a Parcel and reads every entry back through CREATOR.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void parcelRoundTripKeepsEveryState() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle sheet = new Bundle();
        sheet.putInt("offset", 12);
        Bundle list = new Bundle();
        list.putString("selected", "item-3");
        state.states.put("sheet", sheet);
        state.states.put("list", list);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what was written.
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, read.states.size());
        assertEquals(12, read.states.get("sheet").getInt("offset"));
        assertEquals("item-3", read.states.get("list").getString("selected"));
        // The super state survives the round trip as EMPTY_STATE.
        assertEquals(AbsSavedState.EMPTY_STATE, read.getSuperState());
    }
}
