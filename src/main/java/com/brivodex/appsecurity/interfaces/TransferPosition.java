package com.brivodex.appsecurity.interfaces;

public interface TransferPosition {
    /**
     * Hands a pair of positions from the caller to whoever implements this.
     */
    void onTransferPosition(int position1, int position2);
}
