/*
 * Pairs a district string with a list of SchoolDistrictStudentChildModel entries. No constructor
 * or setter here assigns either field, and the getters return them as they are.
 */
package com.xy.gl.model.work.school;

import java.util.List;

public class SchoolDistrictStudentModel {
    private String m_district;
    private List<SchoolDistrictStudentChildModel> m_schoolList;

    public String getM_district() {
        return m_district;
    }

    public List<SchoolDistrictStudentChildModel> getM_schoolList() {
        return m_schoolList;
    }

    @Override
    public String toString() {
        return "SchoolDistrictStudentChildModel{" +
                "m_district=" + m_district +
                ", m_schoolList=" + m_schoolList +
                '}';
    }
}
