/*
 * Immutable holder for four strings, m_LogTime, m_LogGrade, m_LogTitle and m_LogName, set together
 * by the single constructor and read back through getters.
 */
package com.xy.gl.model.work.school;

/**
 * <pre>
 * desc   : 教学流水单条item Model
 * </pre>
 */

public class TeachingLogItemModel {

    private String m_LogTime, m_LogGrade, m_LogTitle, m_LogName;

    /**
     * All four values are positional Strings stored as given, so swapping two arguments still
     * compiles but yields a mismatched item; a null argument stays null.
     */
    public TeachingLogItemModel(String mLogTime, String mLogGrade, String mLogTitle, String mLogName) {
        m_LogTime = mLogTime;
        m_LogGrade = mLogGrade;
        m_LogTitle = mLogTitle;
        m_LogName = mLogName;
    }

    public String getM_LogTime() {
        return m_LogTime;
    }

    public String getM_LogGrade() {
        return m_LogGrade;
    }

    public String getM_LogTitle() {
        return m_LogTitle;
    }

    public String getM_LogName() {
        return m_LogName;
    }

    @Override
    public String toString() {
        return "TeachingLogItemModel{" +
                "m_LogTime='" + m_LogTime + '\'' +
                ", m_LogGrade='" + m_LogGrade + '\'' +
                ", m_LogTitle='" + m_LogTitle + '\'' +
                ", m_LogName='" + m_LogName + '\'' +
                '}';
    }
}
