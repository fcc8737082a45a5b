/*
 * Holds a member's grade standing: current grade and its points, the points still needed, the next
 * grade, a due time, three text blocks and an int difference value. The class has getters only and
 * never assigns its fields, so unassigned strings read as null and difference_value as 0. It is
 * Serializable, so an instance can pass through Java serialization whole.
 */
package com.renrorex.ims.network.bean.account.member;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;

public class MemberGradeResponse extends BaseResponse implements Serializable {
    private String grade;
    /**
     * grade_points and need_points are Strings while difference_value is an int, so any arithmetic
     * on the points needs parsing first.
     */
    private String grade_points;
    private String need_points;
    private String next_grade;
    private String due_time;
    private String member_introduction;
    private String integral_description;
    private String hierarchy_rule;
    private int difference_value;

    public String getGrade() {
        return grade;
    }

    public String getGrade_points() {
        return grade_points;
    }

    public String getNeed_points() {
        return need_points;
    }

    public String getNext_grade() {
        return next_grade;
    }

    public String getDue_time() {
        return due_time;
    }

    public String getMember_introduction() {
        return member_introduction;
    }

    public String getIntegral_description() {
        return integral_description;
    }

    public String getHierarchy_rule() {
        return hierarchy_rule;
    }

    public int getDifference_value() {
        return difference_value;
    }
}
