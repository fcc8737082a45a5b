/*
 * Declares an empty final class with no fields or methods.
 */
package com.renrorex.ims.widget;

public final class EmptyWidgetHolderP1 {}
