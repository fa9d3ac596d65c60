package com.brivodex.appsecurity.interfaces;

public interface TransferPosition {
    /**
     * Hands a list position and an action code, which says what happened there, to whoever
     * implements this.
     */
    void onTransferPosition(int position, int action);
}
