// Stand-in for Create's key bindings.
package com.simibubi.create;

public enum AllKeys {
    TOOLBELT(342);

    /** The key code the binding is set to (left alt). */
    public final int keyCode;

    AllKeys(int keyCode) {
        this.keyCode = keyCode;
    }

    public boolean doesModifierAndCodeMatch(int key) {
        // Only the code is compared here; Create's check also requires the binding's key modifier.
        return key == keyCode;
    }
}
