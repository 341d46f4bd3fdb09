/*
 * Wraps one string, m_schoolName, printed by toString; the class has no constructor or setter for
 * it.
 */
package com.xy.gl.model.work.school;

public class SchoolDistrictChildModel {

    private String m_schoolName;

    @Override
    public String toString() {
        return "SchoolDistrictChildModel{" +
                "m_schoolName=" + m_schoolName +
                '}';
    }
}
