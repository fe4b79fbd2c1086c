package com.selrorex.model.application;

/**
 * The user's answer to the rate dialog: none yet, later, or rated.
 */
public enum Rate {
    NONE,
    LATER,
    YES
}
