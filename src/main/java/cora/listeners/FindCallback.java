/*
 * Empty class in cora.listeners with no fields, methods or supertype.
 */
package cora.listeners;

public class FindCallback {
}
