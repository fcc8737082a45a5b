/*
 * Pairs a position with the object chosen at that position.
 */
package app.util

class Selection2(val index: Int, val selectedObject: Any)
