package com.jalralor.showcase.parent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A screen shown above the show's bottom bar for the net code of the tapped item.
 */
public abstract class BottomNavLinkedFragment extends Fragment {
    /** Argument key, spelt as the screens read it. */
    public static final String EXTRA_NETCODE = "EXTAR_NETCODE";

    /** Puts the tapped item's net code in the arguments and returns this fragment. */
    public BottomNavLinkedFragment withNetCode(int netCode) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_NETCODE, netCode);
        // Replaces any arguments already set, so extra arguments must be added after this call.
        setArguments(args);
        return this;
    }
}
