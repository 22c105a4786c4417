/*
 * Maps member level codes 0 to 3 to their display names.
 */
package com.nordatra.chateau.enums;

/**
 * 会员等级
 */

public enum MemberLevel {
    LEVEL_1(0, "普通会员"),
    LEVEL_2(1, "银卡会员"),
    LEVEL_3(2, "金卡会员"),
    LEVEL_4(3, "钻石会员");

    private int code;
    private String level;

    MemberLevel(int code, String level) {
        this.code = code;
        this.level =level;
    }

    public int getCode() {
        return code;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Scans all constants in turn. A code with no match, such as 4 or -1, returns an empty string
     * rather than null.
     */
    public static String getLevelByCode(int code){
        for(MemberLevel memberLevel : MemberLevel.values()){
            if(memberLevel.getCode() ==code){
               return memberLevel.getLevel();
            }
        }
        return "";
    }



}
