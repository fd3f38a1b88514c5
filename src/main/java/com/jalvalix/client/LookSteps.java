package com.jalvalix.client;

/**
 * The row counts the look's sharpness setting can take, smallest first;
 * the first is DOOM's own frame height.
 */
public final class LookSteps {

    /**
     * Must stay sorted smallest first: LookConfig clamps rows to the first and last entries.
     */
    public static final int[] ROWS = {168, 200, 240, 300, 360, 400, 480, 540, 600, 720, 900, 1080};

    private LookSteps() {}
}
