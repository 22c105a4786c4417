/*
 * Team member record that keeps a level code as an int. That code is shown only as a string
 * through MemberLevel; the other values are returned as stored.
 */
package com.nordatra.chateau.bean;

import com.nordatra.chateau.enums.MemberLevel;

public class MyTeamItem {
    private String id;
    private String photo;
    private String name;
    private int type;
    private String time;
    private String cost;
    private String orderNum;

    public MyTeamItem(String id, String photo, String name, int type, String time, String cost, String orderNum) {
        this.id = id;
        this.photo = photo;
        this.name = name;
        this.type = type;
        this.time = time;
        this.cost = cost;
        this.orderNum = orderNum;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    /**
     * Converts the stored code through MemberLevel.getLevelByCode on every call, and the raw int
     * is not exposed.
     */
    public String getType() {
       return MemberLevel.getLevelByCode(type);
    }

    public String getTime() {
        return time;
    }

    public String getCost() {
        return cost;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
