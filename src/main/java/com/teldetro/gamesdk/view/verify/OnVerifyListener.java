package com.teldetro.gamesdk.view.verify;

/**
 * Told whether the user passed a verification.
 */
public interface OnVerifyListener {

    /**
     * Called from the view's touch handling, after the view has reset its own state.
     */
    void onResult(boolean isSuccess);
}
