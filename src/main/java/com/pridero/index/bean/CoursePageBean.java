/*
 * Parses a JSON string into a two-level list. The top-level "array" holds groups, and each group
 * has a "title" and a "data" list of items with title, subtitle and color. The outer constructor
 * builds one CouseBean per group, and each CouseBean builds one CouseDetailBean per item. A
 * JSONException is printed, not thrown, so whatever was parsed before the failure is kept.
 */
package com.pridero.index.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePageBean {
    public ArrayList <CouseBean> detail=new ArrayList<CouseBean>();
    public class CouseBean{
        public String titles;
        public ArrayList <CouseDetailBean> CouseBeandetail;
        /**
         * titles is set before "data" is read, so a group without "data" keeps its title and
         * leaves CouseBeandetail null. A bad item stops the loop, and the items added before it
         * stay in the list.
         */
        public CouseBean(JSONObject object){
            try {
                titles=object.getString("title");
                JSONArray array=object.getJSONArray("data");
                CouseBeandetail=new ArrayList<CouseDetailBean>();
                for (int i=0;i<array.length();i++){
                    JSONObject object1=array.getJSONObject(i);
                    CouseDetailBean bean=new CouseDetailBean(object1);
                    CouseBeandetail.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public class CouseDetailBean{
        public String title;
        public String subtitle;
        public String color;
        /**
         * Each getString throws on a missing key, which leaves that field and all later ones null.
         * For example, a missing "subtitle" leaves both subtitle and color null.
         */
        public CouseDetailBean(JSONObject object){
            try {
                    title=object.getString("title");
                    subtitle=object.getString("subtitle");
                    color=object.getString("color");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * detail is created at declaration, so it is never null. It stays empty if the JSON or its
     * "array" key fails to parse.
     */
    public CoursePageBean(String json){
        try {
            JSONObject object=new JSONObject(json);
            JSONArray array=object.getJSONArray("array");
            for (int i=0;i<array.length();i++){
                JSONObject object1=array.getJSONObject(i);
                CouseBean bean=new CouseBean(object1);
                detail.add(bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
