/*
 * Bundles four display strings, a name plus award, leave and mistake values, set once by the
 * constructor and read back by getters. It has no Gson annotations.
 */
package com.xy.gl.model.work.school;

public class SchoolDistrictGradeBanwuModel {

    private String m_name;
    private String m_award;
    private String m_leave;
    private String m_mistake;

    /**
     * Arguments follow the field order of name, award, leave, mistake; each is stored as given,
     * nulls included.
     */
    public SchoolDistrictGradeBanwuModel(String m_name, String m_award, String m_leave, String m_mistake) {
        this.m_name = m_name;
        this.m_award = m_award;
        this.m_leave = m_leave;
        this.m_mistake = m_mistake;
    }


    public String getM_Name() {
        return m_name;
    }

    public String getM_award() {
        return m_award;
    }

    public String getM_leave() {
        return m_leave;
    }

    public String getM_mistake() {
        return m_mistake;
    }

    @Override
    public String toString() {
        return "SchoolDistrictGradeBanwuModel{" +
                "m_Name='" + m_name + '\'' +
                ", m_award='" + m_award + '\'' +
                ", m_leave='" + m_leave + '\'' +
                ", m_mistake='" + m_mistake + '\'' +
                '}';
    }
}
