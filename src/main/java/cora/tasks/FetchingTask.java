/*
 * Declares FetchingTask, an empty class with no fields, methods or behaviour.
 */
package cora.tasks;

public class FetchingTask {
}
