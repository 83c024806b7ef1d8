/*
 * Immutable value holding a book id, path, unit and lesson, compared by all four fields. equalList
 * compares two lists of these values without regard to order.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;
import java.util.Objects;

public class BookUnitLesson {

    /**
     * The fields are final and set only once, so hashCode stays stable while an instance sits in a
     * hash set or map.
     */
    private final String bookId;
    private final String bookPath;
    private final String unit;
    private final String lesson;

    public BookUnitLesson(String bookId, String bookPath, String unit, String lesson) {
        this.bookId = bookId;
        this.bookPath = bookPath;
        this.unit = unit;
        this.lesson = lesson;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookPath() {
        return bookPath;
    }

    public String getUnit() {
        return unit;
    }

    public String getLesson() {
        return lesson;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        BookUnitLesson that = (BookUnitLesson) o;
        // Objects.equals treats two null fields as equal, so instances with nulls in the same
        // places match.
        return Objects.equals(bookId, that.bookId) && Objects.equals(bookPath, that.bookPath)
                && Objects.equals(unit, that.unit) && Objects.equals(lesson, that.lesson);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bookId, bookPath, unit, lesson);
    }


    public static boolean equalList(List<BookUnitLesson> listOne, List<BookUnitLesson> listTwo) {
        if (listOne == listTwo) return true;
        if (listOne == null || listTwo == null) return false;
        if (listOne.size() != listTwo.size()) return false;

        // Equal sizes plus every element of listOne being found in listTwo gives true, whatever
        // the order or the duplicate counts. For example, [A, A, B] against [A, B, B] returns true
        // because both A and B appear in listTwo. The check costs size squared comparisons.
        for (BookUnitLesson bookUnitLesson : listOne) {
            boolean found = false;
            for (BookUnitLesson bookUnitLessonTwo : listTwo) {
                if (bookUnitLesson.equals(bookUnitLessonTwo)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }
}
