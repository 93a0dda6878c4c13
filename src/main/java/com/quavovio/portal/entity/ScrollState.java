package com.quavovio.portal.entity;

/**
 * Define scroll state.
 */
public enum ScrollState {
    /**
     * STOP means no scrolling movement is in progress.
     */
    STOP, UP, DOWN
}
