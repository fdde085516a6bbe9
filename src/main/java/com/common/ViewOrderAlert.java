/*
 * Declares only a callback interface; the class has no state or code of its own.
 */
package com.common;

/**
 * Holds the callback that order-view prompts report to.
 */
public class ViewOrderAlert {

    public interface ViewConfirmationInterface {
        /**
         * button is the choice made and id the prompt's id.
         */
        void onConfirmationComplete(int button, int id);
    }
}
