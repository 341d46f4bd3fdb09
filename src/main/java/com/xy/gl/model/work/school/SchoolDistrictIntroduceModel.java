/*
 * Holds a details string set by its one constructor. m_title has no setter or constructor
 * argument, so it stays null and toString prints null for it.
 */
package com.xy.gl.model.work.school;

public class SchoolDistrictIntroduceModel {

    private String m_title;
    private String m_details;

    public SchoolDistrictIntroduceModel(String m_details) {
        this.m_details = m_details;
    }


    public String getM_details() {
        return m_details;
    }

    @Override
    public String toString() {
        return "SchoolDistrictIntroduceModel{" +
                "m_title='" + m_title + '\'' +
                ", m_details='" + m_details + '\'' +
                '}';
    }
}
