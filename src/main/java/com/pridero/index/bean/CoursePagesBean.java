/*
 * Reads the same "array" of titled groups as CoursePageBean, but keeps only one title and one data
 * list on the object. Items here also carry icon and courseID. JSON errors are printed, and the
 * fields hold whatever was set before the failure.
 */
package com.pridero.index.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePagesBean {
    public String title;
    public ArrayList<CousesDetailBean> data;
    public class CousesDetailBean{
        public String title;
        public String subtitle;
        public String color;
        public String icon;
        public String courseID;
        /**
         * Fields after the first missing key stay null. For example, a missing "icon" leaves icon
         * and courseID null.
         */
        public CousesDetailBean(JSONObject object){
            try {
                title=object.getString("title");
                subtitle=object.getString("subtitle");
                color=object.getString("color");
                icon=object.getString("icon");
                courseID=object.getString("courseID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public CoursePagesBean(String CouseDetailPageString){
        try {
            JSONObject object=new JSONObject(CouseDetailPageString);
            JSONArray array=object.getJSONArray("array");
            for (int i=0;i<array.length();i++){
                JSONObject object1=array.getJSONObject(i);
                // Each group overwrites title and replaces data, so only the last group survives.
                // With three groups, the fields hold group 3. An empty "array" leaves both fields
                // null.
                title=object1.getString("title");
                JSONArray array1=object1.getJSONArray("data");
                data=new ArrayList<CousesDetailBean>();
                for (int j=0;j<array1.length();j++){
                    JSONObject object2=array1.getJSONObject(j);
                    CousesDetailBean bean=new CousesDetailBean(object2);
                    data.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
