// Stands in for MPAndroidChart 3.1.0 (not served by Maven; plain drawing).
package com.github.mikephil.charting.components;

/** Kept for its enabled flag; the stand-in draws no legend. */
public class Legend extends ComponentBase {
}
