/*
 * An empty class with no fields, methods or behavior.
 */
package app.chapter.model;

public class ChapterPlaceholder {
}
