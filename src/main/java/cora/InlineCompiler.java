/*
 * Declares an empty public class with no members.
 */
package cora;

public class InlineCompiler {
}
