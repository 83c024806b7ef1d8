/*
 * Carries a status code and a nested value object holding one course id, read and written through
 * plain getters and setters, with toString printing both levels.
 */
package com.dortevio.knowledge.data;

import com.selvotec.IBean;

public class CourseResponse implements IBean {

    int status;
    CourseValue value;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CourseValue getValue() {
        return value;
    }

    public void setValue(CourseValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The value is appended through its own toString, so an unset value prints as null.
        return "CourseResponse{" +
                "status=" + status +
                ", value=" + value +
                '}';
    }

    /**
     * Static nested class, so it can be created without an enclosing CourseResponse; its only data
     * is the course id.
     */
    public static class CourseValue {
        int courseid;

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        @Override
        public String toString() {
            return "CourseValue{" +
                    "courseid=" + courseid +
                    '}';
        }
    }
}
