// Stand-in for MPAndroidChart 2.1.3 (not served): a highlighted value (used as a type only).
package com.github.mikephil.charting.highlight;

/**
 * This stub's Highlight is empty; the library's Highlight holds the x index and the data set index
 * of the chosen value.
 */
public class Highlight {
}
