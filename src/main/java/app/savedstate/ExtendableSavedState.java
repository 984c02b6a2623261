/*
 * Keeps a map of named Bundles alongside a parent view's saved state, flattening it into a Parcel
 * and rebuilding it from one. writeToParcel writes the count, then the keys, then the Bundles, and
 * the private Parcel constructor reads them back in that same order, so both must change together.
 * CREATOR is what the Parcelable machinery calls to rebuild instances.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import android.util.ArrayMap;
import android.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    public final ArrayMap<String, Bundle> states;

    public ExtendableSavedState(final Parcelable superState) {
        super(superState);
        states = new ArrayMap<>();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        final int count = states.size();
        out.writeInt(count);
        // Parallel arrays keep each key at the same index as its Bundle, so the key at index 0
        // pairs with the value at index 0 when read back.
        final String[] keys = new String[count];
        final Bundle[] values = new Bundle[count];
        for (int i = 0; i < count; ++i) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(values, 0);
    }

    private ExtendableSavedState(final Parcel source, final ClassLoader loader) {
        // The superclass restores the parent state first, consuming its part of the Parcel before
        // the count is read.
        super(source, loader);
        final int count = source.readInt();
        final String[] keys = new String[count];
        source.readStringArray(keys);
        final Bundle[] values = new Bundle[count];
        source.readTypedArray(values, Bundle.CREATOR);
        // Presized to count so filling it needs no regrowth.
        states = new ArrayMap<>(count);
        for (int i = 0; i < count; ++i) {
            states.put(keys[i], values[i]);
        }
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

        @Override
        public ExtendableSavedState createFromParcel(final Parcel source) {
            // Without a loader, null is passed to the superclass constructor.
            return new ExtendableSavedState(source, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(final Parcel source, final ClassLoader loader) {
            return new ExtendableSavedState(source, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(final int size) {
            return new ExtendableSavedState[size];
        }
    };

    @Override
    public String toString() {
        return new StringBuilder(64)
                .append("ExtendableSavedState{")
                .append(Integer.toHexString(System.identityHashCode(this)))
                .append(" states=").append(states)
                .append("}")
                .toString();
    }
}
